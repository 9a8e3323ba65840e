/*
 * Fetches a further page of a channel's content items and parses each result entry into a Content.
 * It returns that list, or null on any request or parsing failure.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.common.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelContentLoadmoreTask extends AsyncTask<String, Void, List<Content>> {
    @Override
    public List<Content> doInBackground(String... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/channel_content_loadmore");
        // Three strings are expected: the identifier, start and count, passed through unchanged as
        // query values. Fewer than three throws ArrayIndexOutOfBoundsException here, before the
        // try block, so that case is not turned into null.
        uriBuilder.appendQueryParameter(UuidUtil.isUuid(params[0]) ? "uuid" : "alias", params[0]);
        uriBuilder.appendQueryParameter("start", params[1]);
        uriBuilder.appendQueryParameter("count", params[2]);
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());
            JSONArray resultArray = rootJson.getJSONObject("tv_channel_content_loadmore").getJSONArray("result");
            ArrayList<Content> feedList = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); ++i) {
                Content feed = new Content();
                feed.fillFromJson(resultArray.getJSONObject(i));
                feedList.add(feed);
            }
            // An empty result array yields an empty list, which callers can tell apart from the
            // null returned on error.
            return feedList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
