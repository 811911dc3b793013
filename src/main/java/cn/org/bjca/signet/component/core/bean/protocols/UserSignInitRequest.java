/*
 * Request bean for sign initialization, carrying the group id of the data to sign on top of the
 * fields of RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * 签名初始化
 */
public class UserSignInitRequest extends RequestBase {

    private String signDataGroupId;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }
}
