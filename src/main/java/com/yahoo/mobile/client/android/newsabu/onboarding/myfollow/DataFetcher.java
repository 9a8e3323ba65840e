/*
 * Fetches editorial tag recommendations from the endpoint, sending the basic request parameters,
 * and builds a CapTerms from the response's "recommended_tags" object. Any failure, such as a
 * request error or a missing key, is printed and turns into a null result, so callers must handle
 * null.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding.myfollow;

import com.yahoo.mobile.client.android.newsabu.io.processor.Processor;
import com.yahoo.mobile.client.android.newsabu.io.request.HrGetRequest;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataFetcher {
    private static final String ENDPOINT = "/v1/follows/editorial_recommendation";

    public CapTerms fetch() {
        try {
            List<NameValuePair> params = new ArrayList<>();
            Processor.putBasicParams(params);

            HrGetRequest request = new HrGetRequest(ENDPOINT, params, false);
            JSONObject jsonObject = request.responseData();

            return new CapTerms(jsonObject.getJSONObject("recommended_tags"));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }
}
