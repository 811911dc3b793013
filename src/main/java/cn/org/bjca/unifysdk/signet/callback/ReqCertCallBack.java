/*
 * Receives a certificate request result through one onReqCert call.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;

/**
 * 证书申请回调
 */
public interface ReqCertCallBack {

    void onReqCert(ReqCertResult result);
}
