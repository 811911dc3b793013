/*
 * Builds an SSLSocketFactory: with no certificates and no BKS file it returns the platform
 * default; otherwise it loads the given X.509 certificates into an in-memory trust store and an
 * optional BKS client key store, and wraps them in a TLS context. Any failure is rethrown as
 * IllegalStateException.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL：给定证书时用证书校验，全为null时用系统默认的校验
 */
public class SSLUtil {

    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            if (certificates == null && bksFile == null) {
                return (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
            java.security.KeyStore trustStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
            // load(null, null) creates an empty key store, which must happen before entries are
            // added.
            trustStore.load(null, null);
            java.security.cert.CertificateFactory factory = java.security.cert.CertificateFactory.getInstance("X.509");
            int index = 0;
            if (certificates != null) {
                try {
                    for (InputStream certificate : certificates) {
                        // Aliases are "0", "1" and so on in array order.
                        trustStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
                        certificate.close();
                    }
                } finally {
                    // Closes every stream even when parsing one fails midway.
                    for (InputStream certificate : certificates) {
                        closeQuietly(certificate);
                    }
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            KeyManagerFactory kmf = null;
            if (bksFile != null) {
                java.security.KeyStore clientStore = java.security.KeyStore.getInstance("BKS");
                // A null password loads and initialises the store without one.
                clientStore.load(bksFile, password == null ? null : password.toCharArray());
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password == null ? null : password.toCharArray());
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // A null array lets SSLContext use its defaults, so with only a BKS file the system
            // trust check applies and only the client key is custom.
            context.init(kmf == null ? null : kmf.getKeyManagers(), certificates == null ? null : tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void closeQuietly(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}
