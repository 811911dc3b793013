/*
 * Holds a scan-to-sign outcome: a certificate string, a list of per-item sign data and a job id,
 * on top of the base result fields.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 扫码签名结果
 */
public class SignDataResult extends SignetBaseResult {

    private String cert;
    /**
     * The list is stored and returned by reference, so a caller that changes it after
     * setSignDataInfos changes what this result holds.
     */
    private java.util.List<SignDataInfos> signDataInfos;
    private String signDataJobId;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public java.util.List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(java.util.List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }

    @Override
    public String toString() {
        // Prints each own field, then the base class's toString inside the same braces; null
        // fields print as "null".
        return "SignDataResult{cert=" + cert + ", signDataInfos=" + signDataInfos + ", signDataJobId=" + signDataJobId + ", " + super.toString() + "}";
    }
}
