/*
 * Supplies an SSLSocketFactory: the instance's own one if set, otherwise a shared default built
 * lazily from a TLS context.
 */
package app.net.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SslConfig {
    private static SSLSocketFactory defaultSocketFactory;

    private SSLSocketFactory socketFactory;

    private synchronized SSLSocketFactory createDefaultSocketFactory() {

        if (defaultSocketFactory == null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
                defaultSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new AssertionError();
            }
        }
        return defaultSocketFactory;
    }

    public SSLSocketFactory getSocketFactory() {
        // Setting null reverts this instance to the shared default.
        return socketFactory == null ? createDefaultSocketFactory() : socketFactory;
    }

    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }
}
