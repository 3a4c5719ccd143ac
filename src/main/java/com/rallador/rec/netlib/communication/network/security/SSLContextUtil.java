/*
 * Builds TLS SSLContext objects whose trust decisions come from one of three sources: the
 * platform's default CA store, a password-protected BKS keystore read from a stream, or a new BKS
 * store filled with X.509 certificates parsed from streams. Each method initialises a
 * TrustManagerFactory of the default algorithm with the chosen KeyStore and hands its trust
 * managers to SSLContext.init. Any exception is printed and turned into a null return, so callers
 * must check for null. The methods are static and share no state.
 */
package com.rallador.rec.netlib.communication.network.security;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLContextUtil {

	public static SSLContext makeDefaultSSLContext() {
		try {
			CertificateFactory.getInstance("X.509"); // x.509 证书工厂

            // 创建TrustManager
			TrustManagerFactory tmf =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory fall back to the platform's installed trusted CA
			// certificates.
			tmf.init((KeyStore) null); // 使用系统默认 CA 证书库

			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManager[] tm = tmf.getTrustManagers();
			Log.i("makeDefaultSSLContext", "tm count: " + (tm != null ? tm.length : 0));
			if (tm == null || tm.length == 0 || !(tm[0] instanceof X509TrustManager)) {
                return null;
            }
			// Null key managers mean no client certificate is offered; a null SecureRandom lets
			// the provider use its default.
			sslContext.init(null, tm, null);
			return sslContext;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * 从已装载的证书库中制作SSLContext
     * @param bks 证书流
     * @param password 证书密码
     * @return SSLContext，失败时返回 null
     */
    public static SSLContext makeSSLContext(InputStream bks, String password) {
        try {
            // 装载证书库
            KeyStore trustStore = KeyStore.getInstance("BKS"); // 证书库（密钥库）
            // A wrong password or unreadable stream makes load throw, and a null password throws
            // here; the catch turns either case into a null return.
            trustStore.load(bks, password.toCharArray()); // 装入证书

            // 创建TrustManager
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore); // 本证书库

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = tmf.getTrustManagers();
            sslContext.init(null, tm, null);

            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Each stream must hold one X.509 certificate; with no streams the trust store stays empty.
	 */
	public static SSLContext makeSSLContext(InputStream... certificates) {
        try {
            // 证书工厂
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509"); // x.509 证书工厂

            // 装载证书库
            KeyStore trustStore = KeyStore.getInstance("BKS"); // 证书库（密钥库）
            // Loading with a null stream creates an empty store, which must happen before
            // setCertificateEntry or the KeyStore rejects the call as uninitialised.
            trustStore.load(null, null); // 证书密码,为null

            int index=0;
            for (InputStream certInputStream : certificates) {
                // The alias counter is pre-incremented, so three streams give "certificate 1" to
                // "certificate 3" and no entry overwrites another; the streams are read here but
                // left open for the caller.
                trustStore.setCertificateEntry("certificate "+(++index),
                        certificatefactory.generateCertificate(certInputStream)); // 装入证书
            }

            // 创建TrustManager
            TrustManagerFactory tmf =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore); // 本证书库

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] tm = tmf.getTrustManagers();
            sslContext.init(null, tm, null);

            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
}
