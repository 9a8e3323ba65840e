// Stand-in for the OnePush notification SDK's url wrapper (com.yahoo.onepush.notification.comet.util.URL): a java.net.URL that opens http connections.
package com.yahoo.onepush.notification.comet.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class URL {
    private final java.net.URL url;

    public URL(String spec) throws MalformedURLException {
        this.url = new java.net.URL(spec);
    }

    public HttpURLConnection openConnection() throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
