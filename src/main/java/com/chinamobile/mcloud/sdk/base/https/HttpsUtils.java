/*
 * Builds SSLParams, which pair an SSLSocketFactory with the X509TrustManager that was installed in
 * its SSLContext, for HTTPS clients such as okhttp. Every public getSslSocketFactory overload
 * funnels into getSslSocketFactoryBase. That method loads an optional BKS client key store through
 * prepareKeyManager and turns optional certificate streams into trust managers through
 * prepareTrustManager. If neither a certificate nor a trust manager is given, it falls back to the
 * platform default CA check. The two public static fields also hand trust and hostname checks to
 * the platform defaults, looking them up again on each call. All streams given to the helpers are
 * closed by them.
 */
package com.chinamobile.mcloud.sdk.base.https;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    public static boolean OPEN_PROXY = true;//是否开启代理

    /**
     * Holds the factory together with the exact trust manager used to create it, because a client
     * such as okhttp's builder takes both and they have to match.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    //按系统默认（CA证书）校验的信任管理器
    public static  X509TrustManager UnSafeTrustManager = new X509TrustManager() {
        // Looks up the default trust manager again on every check instead of keeping one. A null
        // result, or a lookup failure, becomes a CertificateException so it fits the throws clause
        // of the interface methods.
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                X509TrustManager tm = defaultTrustManager();
                if (tm == null) {
                    throw new CertificateException("No X509TrustManager available");
                }
                return tm;
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // getAcceptedIssuers cannot throw a checked exception, so if the lookup fails it
            // returns an empty issuer list instead.
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }
    };



    //按系统默认规则校验域名
    public static  HostnameVerifier UnSafeHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The default verifier is fetched on each call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier change also applies here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };






    //从一些信任管理器TrustManager中获取一个可信任的X509TrustManager
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers){
        // Returns the first X509TrustManager in array order, or null if there is none. Callers
        // here only pass non-null arrays.
        for (TrustManager trustManager:trustManagers){
            if (trustManager instanceof X509TrustManager){
                return (X509TrustManager)trustManager;
            }
        }
        return null;
    }

    //系统默认（按CA证书校验）的X509TrustManager
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's installed trusted CA set.
        trustManagerFactory.init((KeyStore) null);
        return chooseTrustManager(trustManagerFactory.getTrustManagers());
    }





    /**
     * 为okhttp client 创建 sslSocketFactory
     */
    public static SSLParams getSslSocketFactory() {
       // No key store, no certificates and no custom manager, so this gives one-way TLS checked
       // against the platform CAs.
       return getSslSocketFactoryBase(null, null, null);
    }

    /**
     * https单向认证
     * 可以额外配置信任服务端的证书策略，否则默认是按CA证书去验证的，若不是CA可信任的证书，则无法通过验证
     *
     * @param trustManager 用户自己配置的TrustManager
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        // The given trust manager is used as is and no client certificate is presented. A null
        // argument falls back to the platform CAs.
        return getSslSocketFactoryBase(trustManager, null, null);
    }

    /**
     * https单向认证
     * 用含有服务端公钥的证书校验服务端证书
     *
     * @param certificates 服务端公钥的证书流
     */
    public static SSLParams getSslSocketFactory(InputStream... certificates) {
        // One-way TLS where only the supplied certificates become trust anchors.
        return getSslSocketFactoryBase(null, null, null, certificates);
    }






    /**
     * https双向认证
     *
     * @param bksFile     bks证书
     * @param password    bks证书密码
     * @param certificates 信任服务端bks证书，用含有服务端公钥的证书校验服务端证书,不信任哪个证书不包含进来
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        // Two-way TLS: the client key comes from the BKS stream, and the server is checked against
        // the supplied certificates.
        return getSslSocketFactoryBase(null, bksFile, password, certificates);
    }


    /**
     * https双向认证
     *
     * @param bksFile     bks证书
     * @param password    bks证书密码
     * @param trustManager 信任服务端bks证书，就用trustManager
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, X509TrustManager trustManager) {
        // Passes no certificate streams, so prepareTrustManager returns null. Trust then rests on
        // the given manager, or on the platform CAs if that manager is null.
        return getSslSocketFactoryBase(trustManager, bksFile, password);
    }


    /**
     * An explicit trust manager always wins. Next come the certificate-based managers, then the
     * platform default. prepareTrustManager also returns null when parsing fails, so a failed
     * certificate load ends on the default CA check as well.
     */
    private static SSLParams getSslSocketFactoryBase(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        SSLParams sslParams = new SSLParams();
        try {
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            if (trustManager == null) {
                if (trustManagers != null) {
                    trustManager = chooseTrustManager(trustManagers);
                } else {
                    //未配置证书时按系统默认的CA证书校验
                    trustManager = defaultTrustManager();
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Only the one chosen trust manager is installed, and the same object is returned in
            // sslParams. Null key managers and a null SecureRandom leave those choices to the
            // provider defaults.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // The checked security exceptions are rethrown as unchecked AssertionError, so callers
            // see no checked exceptions from this method.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }
    //基于keyStore创建keyManagerFactory
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            // A client key needs both the stream and the password. If either is null, no client
            // certificate is used, but the finally block still closes a non-null stream.
            if (bksFile == null || password == null) return null;
            // The BKS type has to be offered by an installed provider. Otherwise the exception is
            // logged and null is returned, which gives one-way TLS.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance
                    (KeyManagerFactory.getDefaultAlgorithm());
            // The same password opens the store and recovers its key entries.
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            Logger.e("----" , e.getMessage());
            return null;
        } finally {
            try {
                if (bksFile != null)
                    bksFile.close();
            } catch (IOException e) {
                Logger.e("----" , e.getMessage());
            }
        }
    }
    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        try {
            // Both a null varargs array and an empty one give null, which callers read as "no
            // certificates supplied".
            if (certificates == null || certificates.length <= 0) return null;
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());//创建keyStore
            // Loading from null creates an empty in-memory key store to hold the certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions as text. For example, three streams are stored
                // as "0", "1" and "2".
                String certificateAlias = Integer.toString(index++);
                //从文件流中解析出来证书,指定"X.509"算法,建立CA，生成信任证书
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    Logger.e("----" , e.getMessage());
                }
            }
            //基于keyStore创建trustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Only the certificates loaded above become trust anchors; the platform CAs are not
            // included.
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Logger.e("----" , e.getMessage());
            return null;
        } finally {
            // Closes every stream again, which covers any stream left open when an earlier one
            // failed. Closing a stream that is already closed has no effect under the Closeable
            // contract.
            if (certificates != null) {
                for (InputStream certificate : certificates) {
                    try {
                        if (certificate != null)
                            certificate.close();
                    } catch (IOException e) {
                        Logger.e("----" , e.getMessage());
                    }
                }
            }
        }
    }
}
