/*
 * Builds TLS settings from the platform's default trust store. initTrustManager picks the default
 * X509 trust manager, and initSSLSocketFactory puts that manager into a TLS context, so server
 * certificates are checked as the system checks them.
 */
package com.dorbenor.netlibrary.okhttp.https;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https：使用系统信任的证书
 */
public class HttpsUtils {

    /**
     * 系统默认的证书校验
     */
    public static X509TrustManager initTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Reached only if none of the returned managers is an X509TrustManager. Any checked
        // exception above is also rethrown as an unchecked one.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory initSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and the null random source
            // selects the default one. Each call builds a new context and a new trust manager.
            sslContext.init(null, new TrustManager[]{initTrustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
