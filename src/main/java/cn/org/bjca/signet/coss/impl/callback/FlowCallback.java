/*
 * Reports how a certificate flow ended: either an error with code and message, or completion.
 */
package cn.org.bjca.signet.coss.impl.callback;

/**
 * 证书流程回调
 */
public interface FlowCallback {

    void onError(String errCode, String errMsg);

    /**
     * @param hasPending 仍有未就绪（WAITING）的证书
     */
    void onComplete(boolean hasPending);
}
