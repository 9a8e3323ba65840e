package com.yahoo.mobile.client.android.newsabu.io.request;

import android.net.Uri;

import com.yahoo.mobile.common.http.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * One request to a news server; subclasses pick the client and run it in responseData.
 */
public abstract class Request {

    /**
     * The path with the parameters as its query (no host: the client supplies it).
     */
    protected Uri buildUri(String url, List<NameValuePair> params) {
        return UriBuilderKt.buildUri(url, params);
    }

    /**
     * Runs the request (blocking) and returns the response body.
     */
    public abstract JSONObject responseData() throws IOException, JSONException;
}
