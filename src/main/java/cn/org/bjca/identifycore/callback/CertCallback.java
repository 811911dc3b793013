/*
 * Callback that receives the downloaded certificate string.
 */
package cn.org.bjca.identifycore.callback;

/**
 * 证书下载结果；失败时为空串
 */
public interface CertCallback {

    void onResult(String strCert);
}
