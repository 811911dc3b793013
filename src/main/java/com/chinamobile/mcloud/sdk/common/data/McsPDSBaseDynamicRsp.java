/*
 * Common result fields of a response: result code, message and message id. success() reports
 * whether the code is exactly the string "200".
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSBaseDynamicRsp {
    private static final String RESULT_SUCCESS = "200";

    protected String resultCode;
    protected String resultMsg;
    protected String msgId;

    public String getMsgId() {
        return msgId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Calling equals on the constant means a null resultCode gives false instead of throwing.
     * Codes such as " 200" or "0200" also give false.
     */
    public boolean success() {
        return RESULT_SUCCESS.equals(resultCode);
    }

    @Override
    public String toString() {
        return "McsPDSBaseDynamicRsp{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
