/*
 * Holds one AOE server reply as a result code and a message. AoiJSONParser.parserResult fills it
 * and leaves the code at -1 when nothing can be read.
 */
package com.chinamobile.icloud.im.aoe.mode;

/**
 * AOE服务器应答：结果码（1为成功）和消息
 */
public class AoiMessage {

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
