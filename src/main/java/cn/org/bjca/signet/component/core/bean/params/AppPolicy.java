/*
 * Holds the certificate policy list parsed from the application policy; the list is null when
 * absent.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * 应用策略（服务端下发，保存为 APP_POLICY）
 */
public class AppPolicy {

    private java.util.List<CertPolicy> certPolicys;

    public java.util.List<CertPolicy> getCertPolicys() {
        return certPolicys;
    }

    public void setCertPolicys(java.util.List<CertPolicy> certPolicys) {
        this.certPolicys = certPolicys;
    }
}
