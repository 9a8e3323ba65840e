/*
 * Delegates TLS hostname checks to JsonHttpClient.verifyHostname, so connections using this
 * verifier accept exactly the hosts that method accepts.
 */
package com.yahoo.mobile.client.android.abu.common.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class JsonHttpHostnameVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        return JsonHttpClient.verifyHostname(hostname, session);
    }
}
