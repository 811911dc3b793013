/*
 * Challenge sign request carrying an algorithm policy, a sign type and a memo on top of the token
 * and version from RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 挑战签名请求
 */
public class ChallengePinRequest extends RequestBase {

    private String algoPolicy;
    private String memo;
    private String signType;

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public void setAlgoPolicy(String algoPolicy) {
        this.algoPolicy = algoPolicy;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
