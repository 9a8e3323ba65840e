/*
 * Builds the query URI once, when the request is made. responseData then blocks on a GET through
 * the follow-query JSON client, with the account's cookies set on that client. Each IOException
 * counts as one failed attempt, and after the last attempt the last error is rethrown. A
 * JSONException is not retried.
 */
package com.yahoo.mobile.client.android.newsabu.io.request;

import android.net.Uri;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.account.ICookieManager;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.NameValuePair;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request on the follow query client (follows, follow status and counts) with the user's
 * cookies; tried up to the given number of times when the network fails.
 */
public class FollowQueryRequest extends Request {

    private final Uri uri;

    private final int attempts;

    public FollowQueryRequest(String url, List<NameValuePair> params, int attempts) {
        this.uri = buildUri(url, params);
        // At least one attempt always runs, so lastError is set before the throw below. For
        // example, an attempts value of 0 or -3 becomes 1.
        this.attempts = Math.max(1, attempts);
    }

    @Override
    public JSONObject responseData() throws IOException, JSONException {
        JsonHttpClient client = JsonHttpClientFactory.get(JsonHttpClientFactory.TYPE_FOLLOW_QUERY);
        ICookieManager cookieManager = HomerunAccountManager.getInstance().getCookieManager();
        // Runs before the cookies are read and only once, so every retry sends the same cookies.
        cookieManager.ensureCookiesValidate();
        client.setCookies(cookieManager.getCookies());

        IOException lastError = null;
        // There is no pause between attempts.
        for (int i = 0; i < attempts; i++) {
            try {
                return client.get(uri.toString());
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw lastError;
    }
}
