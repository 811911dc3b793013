/*
 * Receives a SignImageResult through one onSignImageResult call once a sign image is set.
 */
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

/**
 * 设置签章图片回调
 */
public interface SetSignImageResultCallBack {

    void onSignImageResult(SignImageResult result);
}
