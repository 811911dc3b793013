/*
 * Receives the scan-to-sign outcome as a SignDataResult through onSignResult.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.SignDataResult;

/**
 * 扫码签名回调
 */
public interface SignDataResultCallBack {

    void onSignResult(SignDataResult result);
}
