/*
 * Wraps another X509TrustManager and forwards every trust check to it, only adding log output. A
 * failed server check prints the stack trace and logs the nested causes before the same exception
 * is rethrown, and accepted issuers are logged one by one before being returned, so no trust
 * decision changes.
 */
package com.rallador.rec.netlib.communication.network.security;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class X509TrustManagerDelegate implements X509TrustManager {
    private static final String TAG="TrustManagerDelegate";

    private X509TrustManager trustManager;

    public X509TrustManagerDelegate(X509TrustManager tm) {
        trustManager = tm;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            trustManager.checkServerTrusted(chain, authType);
        } catch (Exception e) {
            e.printStackTrace();
            Throwable t = e.getCause();
            // Walks the cause chain while each cause is an Exception, stopping at the first null
            // or Error.
            while (t instanceof Exception) {
                Log.i(TAG, t.toString());
                t = t.getCause();
            }
            // Rethrowing the caught exception keeps the wrapped manager's verdict.
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] cs = trustManager.getAcceptedIssuers();
        for (X509Certificate c : cs) {
            Log.i(TAG, c.toString());
        }
        return cs;
    }
}
