/*
 * Performs a GET against the HomeRun host with account cookies and returns the JSON body,
 * optionally unwrapped from a query.results.result envelope. The URI is built once in the
 * constructor. responseData then appends the optional params.json value, validates and copies the
 * cookies onto the client, fetches the body and unwraps it when asked.
 */
package com.yahoo.mobile.client.android.newsabu.io.request;

import android.net.Uri;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.account.ICookieManager;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.JsonUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HrGetRequest extends Request {
    public Uri uri;
    /**
     * When true, responseData unwraps query.results.result. The two-argument constructor sets it
     * true and the extraParam constructor forces it false.
     */
    private boolean isWrappedQueryResult = false;
    private String extraParam;

    public HrGetRequest(String url, List<NameValuePair> params) {
        this(url, params, true);
    }

    public HrGetRequest(String url, List<NameValuePair> params, boolean isWrappedQueryResult) {
        this.uri = buildUri(url, params);
        this.isWrappedQueryResult = isWrappedQueryResult;
    }

    /**
     * The given extra parameter is appended to the request as the "params.json" query value.
     */
    public HrGetRequest(String url, List<NameValuePair> params, String extraParam) {
        this.uri = buildUri(url, params);
        this.isWrappedQueryResult = false;
        this.extraParam = extraParam;
    }

    @Override
    public JSONObject responseData() throws IOException, JSONException {
        String finalUri = uri.toString();
        // Appended after the built URI with '&', so it becomes one more query parameter. A null or
        // empty value skips it.
        if (!StringUtils.isEmpty(extraParam)) {
            finalUri += "&params.json=" + extraParam;
        }
        JsonHttpClient client = JsonHttpClientFactory.getHrClient();
        ICookieManager cookieManager = HomerunAccountManager.getInstance().getCookieManager();
        cookieManager.ensureCookiesValidate();
        client.setCookies(cookieManager.getCookies());

        JSONObject jsonObject = client.get(finalUri);

        if (isWrappedQueryResult) {
            // Unwrapping happens only when a query object is found; otherwise the whole body is
            // returned. Once inside, a missing results or result key makes org.json throw
            // JSONException to the caller.
            if (JsonUtils.getJSONObject(jsonObject, "query") != null) {
                jsonObject = jsonObject.getJSONObject("query");
                jsonObject = jsonObject.getJSONObject("results");
                if (jsonObject != null) {
                    jsonObject = jsonObject.getJSONObject("result");
                }
            }
        }

        return jsonObject;
    }
}
