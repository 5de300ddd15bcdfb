/*
 * Implements X509TrustManager by handing both client and server checks to the platform's default
 * X509 trust manager. That manager decides whether a chain is accepted and throws
 * CertificateException otherwise. Each check logs a line and then looks up the default manager
 * again.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllCertsManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate chain[], String authType) throws CertificateException {
        Log.i("trustAllHosts", "checkClientTrusted");
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException {
        Log.i("trustAllHosts", "checkServerTrusted");
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Always reports an empty array of accepted issuers, whatever the delegate would list.
        return new X509Certificate[0];
    }

    // The platform trust manager that does the actual certificate validation
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Calling init with a null KeyStore makes the factory use the system's default trusted
            // certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory setup failures are rethrown as CertificateException, so callers see the same
            // exception type as for a rejected chain.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager; otherwise the first one found
        // is used.
        throw new CertificateException("No default X509TrustManager");
    }
}
