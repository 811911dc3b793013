/*
 * Data holder for the authentication reply payload: six string fields with plain getters and
 * setters and no checks. When read through JsonUtils, Gson binds each field to the JSON key of
 * exactly the same name, so renaming a field changes the key it reads.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 鉴权数据：待签哈希与服务端签名参数
 */
public class AuthenticationData {

    private String algoPolicy;
    private String signType;
    private String dataType;
    private String waitSignJobHash;
    private String signParame;
    /**
     * Shares the field name signJobId with ConfirmRequest, so both serialize to the same JSON key.
     */
    private String signJobId;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getWaitSignJobHash() {
        return waitSignJobHash;
    }

    public void setWaitSignJobHash(String waitSignJobHash) {
        this.waitSignJobHash = waitSignJobHash;
    }

    public String getSignParame() {
        return signParame;
    }

    public void setSignParame(String signParame) {
        this.signParame = signParame;
    }

    public String getSignJobId() {
        return signJobId;
    }

    public void setSignJobId(String signJobId) {
        this.signJobId = signJobId;
    }
}
