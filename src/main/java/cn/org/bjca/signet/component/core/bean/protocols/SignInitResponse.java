/*
 * Init reply for one sign data group: the group id, the algorithm policy, sign type and data type
 * shared by every job in it, a memo, and the jobs to sign. The same SignDataInfos objects can be
 * filled with signatures and sent back in a SignFinishRequest.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 签名初始化响应
 */
public class SignInitResponse extends ResponseBase {

    private String algoPolicy;
    private String signType;
    private String dataType;
    private String signDataGroupId;
    private String memo;
    /**
     * Jobs of this group only; the batch reply instead gives one job per group.
     */
    private java.util.List<SignDataInfos> signDataInfos;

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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public java.util.List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(java.util.List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
