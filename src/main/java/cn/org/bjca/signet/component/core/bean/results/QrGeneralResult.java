/*
 * Scan result wrapping a nested SignDataResult; toString prints the nested result, then the base
 * error fields.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * 扫码结果
 */
public class QrGeneralResult extends SignetBaseResult {

    private SignDataResult signResult;

    public SignDataResult getSignResult() {
        return signResult;
    }

    public void setSignResult(SignDataResult signResult) {
        this.signResult = signResult;
    }

    @Override
    public String toString() {
        return "QrGeneralResult{signResult=" + signResult + ", " + super.toString() + "}";
    }
}
