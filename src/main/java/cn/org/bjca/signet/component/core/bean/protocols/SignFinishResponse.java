/*
 * Finish reply with the list of sign data items, each of which can carry its own errCode; the list
 * is null when the reply omits it.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 签名完成响应
 */
public class SignFinishResponse extends ResponseBase {

    private java.util.List<SignDataInfos> signDataInfos;

    public java.util.List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(java.util.List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
