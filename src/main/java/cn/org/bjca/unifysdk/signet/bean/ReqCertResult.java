/*
 * Carries the outcome of a certificate request: the base result fields plus an msspID string,
 * which toString prints ahead of the base class's own text.
 */
package cn.org.bjca.unifysdk.signet.bean;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

/**
 * 证书申请结果
 */
public class ReqCertResult extends SignetBaseResult {

    private String msspID;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    @Override
    public String toString() {
        return "ReqCertResult{msspID=" + msspID + ", " + super.toString() + "}";
    }
}
