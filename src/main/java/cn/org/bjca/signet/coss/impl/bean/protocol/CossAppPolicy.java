/*
 * Application policy: a list of CertPolicy entries, null until set; the setter keeps the caller's
 * list object itself.
 */
package cn.org.bjca.signet.coss.impl.bean.protocol;

/**
 * 应用策略
 */
public class CossAppPolicy {

    private java.util.ArrayList<CertPolicy> certPolicys;

    public java.util.ArrayList<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(java.util.ArrayList<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }
}
