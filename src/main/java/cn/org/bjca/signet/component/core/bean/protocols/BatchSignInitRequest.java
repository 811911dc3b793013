/*
 * Asks to initialize batch signing for the listed group ids; access token and version come from
 * RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 批量签名初始化
 */
public class BatchSignInitRequest extends RequestBase {

    private java.util.List<String> signDataGroupIdList;

    public java.util.List<String> getSignDataGroupIdList() {
        return signDataGroupIdList;
    }

    public void setSignDataGroupIdList(java.util.List<String> signDataGroupIdList) {
        this.signDataGroupIdList = signDataGroupIdList;
    }
}
