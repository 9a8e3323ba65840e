/*
 * Fetches one hosted-content item. The constructor joins the base URI and parameters into a query
 * URL. responseData calls ensureCookiesValidate, copies the account cookies onto the shared
 * HomeRun client, issues a GET and returns the first element of items.result. A missing key in
 * that path makes org.json throw JSONException to the caller.
 */
package com.yahoo.mobile.client.android.newsabu.io.request;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.account.ICookieManager;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.NameValuePair;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HostedContentRequest extends Request {
    public String uri;

    public HostedContentRequest(String uri, List<NameValuePair> params) {
        this.uri = buildNativeUri(uri, params);
    }

    /**
     * Joins name=value pairs with '&' after a '?'. For [a=1, b=2] the loop yields "a=1&b=2&", and
     * removeEnd drops the final '&' to give uri?a=1&b=2. A null or empty list still yields the uri
     * followed by a bare '?'.
     */
    public String buildNativeUri(String uri, List<NameValuePair> arguments) {
        String queryString = "";

        if (arguments != null && arguments.size() > 0) {
            for (NameValuePair nvp : arguments) {
                queryString += nvp.getName() + "=" + nvp.getValue() + "&";
            }
            queryString = StringUtils.removeEnd(queryString, "&");
        }
        return uri + "?" + queryString;
    }

    @Override
    public JSONObject responseData() throws IOException, JSONException {
        JsonHttpClient client = JsonHttpClientFactory.getHrClient();
        ICookieManager cookieManager = HomerunAccountManager.getInstance().getCookieManager();
        cookieManager.ensureCookiesValidate();
        client.setCookies(cookieManager.getCookies());
        JSONObject obj = client.get(uri);
        obj = obj.getJSONObject("items")
                .getJSONArray("result")
                .getJSONObject(0);
        return obj;
    }
}
