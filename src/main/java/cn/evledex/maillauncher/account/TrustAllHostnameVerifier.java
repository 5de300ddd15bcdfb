/*
 * Verifies a host name by asking the HttpsURLConnection default verifier on each call, so a later
 * change to that default takes effect here.
 */
package cn.evledex.maillauncher.account;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
