/*
 * Result of a login flow with the certificate, PIN, signed items and a job id; built with no
 * arguments it starts with the base class's success code.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 签名结果
 */
public class LoginResult extends SignetBaseResult {

    private String cert;
    private String pin;
    private java.util.List<SignDataInfos> signDataInfos;
    private String signDataJobId;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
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
        // The PIN prints as ****** when set and as null otherwise, so logging this object keeps
        // the PIN out of the text; other fields print as they are.
        return "LoginResult{cert=" + cert + ", pin=" + (pin == null ? null : "******") + ", signDataInfos=" + signDataInfos + ", signDataJobId=" + signDataJobId + ", " + super.toString() + "}";
    }
}
