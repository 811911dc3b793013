/*
 * Holder of one certificate policy: an id plus string settings for certificate generation,
 * algorithm, sign type and PIN use, each null when not supplied.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * 证书策略
 */
public class CertPolicy {

    private String id;
    private String certGenType;
    private String algoPolicy;
    private String signType;
    /**
     * Gson maps it to the key usePINPolicy, with capital PIN, exactly as spelled.
     */
    private String usePINPolicy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCertGenType() {
        return certGenType;
    }

    public void setCertGenType(String certGenType) {
        this.certGenType = certGenType;
    }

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

    public String getUsePINPolicy() {
        return usePINPolicy;
    }

    public void setUsePINPolicy(String usePINPolicy) {
        this.usePINPolicy = usePINPolicy;
    }
}
