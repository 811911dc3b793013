/*
 * Sends the signed jobs of one group: the group id plus SignDataInfos items with their signatures
 * filled in, rather than the single detail per group of the batch finish request.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 签名完成请求
 */
public class SignFinishRequest extends RequestBase {

    private String signDataGroupId;
    private java.util.List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public java.util.List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(java.util.List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
