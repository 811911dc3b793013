/*
 * Carries one sign data job: its id, the data and sign parameters to sign, and after signing the
 * signature, an error code and a business id. Serializable, so it can sit inside Serializable
 * results such as SignDataResult.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * 签名数据项
 */
public class SignDataInfos implements java.io.Serializable {

    /**
     * Spelled signDataJobID with capital ID, unlike the signDataJobId fields of the result
     * classes.
     */
    private String signDataJobID;
    private String data;
    private String signParame;
    private String signature;
    private String errCode;
    private String businessId;

    public String getSignDataJobID() {
        return signDataJobID;
    }

    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
