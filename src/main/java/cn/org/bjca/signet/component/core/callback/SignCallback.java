/*
 * Delivers the signed items with the certificate and PIN on success, or an error code and message.
 */
package cn.org.bjca.signet.component.core.callback;

import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

/**
 * 签名结果回调
 */
public interface SignCallback {

    void onSuccess(List<SignDataInfos> signDataInfos, String cert, String pin);

    void onError(String errCode, String errMsg);
}
