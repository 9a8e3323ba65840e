/*
 * Background search that builds a query from a Param, fetches JSON through the shared HTTP client
 * and turns each entry into a Content. Subclasses supply the API path, the name of the search
 * query parameter and the JSON key under which the results sit. The returned Value carries both
 * the Param used and the parsed list, so a caller can match a result back to its request.
 */
package com.yahoo.mobile.common.callbacktask;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SearchTask extends AsyncTask<SearchTask.Param, Void, SearchTask.Value> {

    private static final String TAG = "SearchTask";

    public abstract String getJSONDataKey();

    public abstract String getApiPath();

    public abstract String getSearchParamKey();

    /**
     * Only the first Param is used. The request is a relative URI made of the API path with the
     * search key, start, count and a fixed region of HK as query parameters.
     */
    @Override
    public Value doInBackground(Param... params) {
        Value result = new Value();
        result.param = params[0];
        List<Content> retData = new ArrayList<>();
        JSONArray contentsJSONArray;
        String request = new Uri.Builder()
                .path(getApiPath())
                .appendQueryParameter(getSearchParamKey(), params[0].getKey())
                .appendQueryParameter("start", String.valueOf(params[0].getStart()))
                .appendQueryParameter("count", String.valueOf(params[0].getCount()))
                .appendQueryParameter("region", "HK")
                .build().toString();
        Log.i(getTag(), "request " + request);
        try {
            JSONObject dataObject = JsonHttpClientFactory.getHrClient().get(request).getJSONObject(getJSONDataKey());
            // Results are read from the "result" array inside the object named by getJSONDataKey.
            contentsJSONArray = dataObject.getJSONArray("result");

            for (int i = 0; i < contentsJSONArray.length(); i++) {
                Content content = new Content();
                content.fillFromJson(contentsJSONArray.getJSONObject(i));
                retData.add(content);
            }

            result.values = retData;
        } catch (Exception e) {
            // A failure is only printed, leaving values null while param stays set. Callers can
            // therefore tell a failed request (null) from one with no matches (an empty list).
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Log tag for the request line; subclasses can override it.
     */
    public String getTag() {
        return TAG;
    }

    public static class Value {
        public Param param;
        public List<Content> values;

        public Param getParam() {
            return param;
        }

        public List<Content> getValues() {
            return values;
        }
    }

    public static class Param {
        public int start;
        public int count;
        public String key;

        public Param(String key, int start, int count) {
            this.start = start;
            this.count = count;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public int getStart() {
            return start;
        }

        public int getCount() {
            return count;
        }

        /**
         * Two Params are equal when their start, count and key all match.
         */
        @Override
        public boolean equals(Object o) {
            // If the object is compared with itself then return true
            if (this == o) {
                return true;
            }

            /* Check if o is a Param of the same class or not
            a null o also returns false */
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            // typecast o to Param so that we can compare data members
            final Param that = (Param) o;

            if (this.start != that.start) return false;
            if (this.count != that.count) return false;
            return this.key.equals(that.key);
        }
    }
}
