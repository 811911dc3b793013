/*
 * Result holding a seal image as a Base64 string; toString prints the whole string, which can be
 * long.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * 签章图片结果（Base64 PNG）
 */
public class SignImageResult extends SignetBaseResult {

    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

    @Override
    public String toString() {
        return "SignImageResult{signImageSrc=" + signImageSrc + ", " + super.toString() + "}";
    }
}
