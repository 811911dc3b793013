/*
 * Base of every result type here, holding an error code and message; Serializable, so subclasses
 * are too.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * 结果基类
 */
public class SignetBaseResult implements java.io.Serializable {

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

    public SignetBaseResult() {
        // Sets code 0x00000000 with message 成功, so every subclass built without arguments starts
        // as a success until its fields are changed.
        this("0x00000000", "成功");
    }

    public SignetBaseResult(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "SignetBaseResult{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
