/*
 * Per-policy key parameters used in key generation: the policy id, the client part, the server
 * signing parameter, a hash and the client signature, and the resulting certificate with its
 * status. Every value is a String, so binary values such as curve points or signatures need a text
 * encoding, and the code that applies it is not part of this class.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 单个策略的密钥参数
 */
public class GenKeyParams {

    private String id;
    private String clientSecret;
    private String signParam;
    private String hash;
    private String clientSign;
    private String cert;
    private String certStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getSignParam() {
        return signParam;
    }

    public void setSignParam(String signParam) {
        this.signParam = signParam;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getClientSign() {
        return clientSign;
    }

    public void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }
}
