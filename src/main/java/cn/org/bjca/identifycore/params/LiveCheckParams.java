/*
 * Error code and message pair for a liveness check, both null until set. Unlike OCRParams, it is
 * not Serializable.
 */
package cn.org.bjca.identifycore.params;

/**
 * 活体检测结果
 */
public class LiveCheckParams {

    private String errCode;
    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
