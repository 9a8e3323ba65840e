/*
 * Loads a further page of ChannelCategory items from the overview loadmore endpoint, using the
 * start offset and count from one Param. Each category is parsed in order into a new list. Any
 * failure in the request or while walking the nested JSON prints the exception and returns null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelOverviewLoadmoreTask
        extends AsyncTask<ChannelOverviewLoadmoreTask.Param, Void, List<ChannelCategory>> {
    @Override
    public List<ChannelCategory> doInBackground(Param... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/channel_overview_loadmore");
        uriBuilder.appendQueryParameter("start", String.valueOf(params[0].start));
        uriBuilder.appendQueryParameter("count", String.valueOf(params[0].num));
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());
            // The categories sit in the channels array of the first result entry. A missing level
            // or an empty result throws, and the task returns null.
            JSONArray categoryArray = rootJson.getJSONObject("tv_channel_overview_loadmore")
                    .getJSONArray("result").getJSONObject(0).getJSONArray("channels");
            final ArrayList<ChannelCategory> channelCategoryList = new ArrayList<>();
            for (int i = 0; i < categoryArray.length(); ++i) {
                ChannelCategory category = new ChannelCategory();
                category.fillFromJson(categoryArray.getJSONObject(i));
                channelCategoryList.add(category);
            }
            // An empty channels array gives an empty list, not null.
            return channelCategoryList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Param(5, 10) sends start=5&count=10; only the first Param passed to execute is read.
     */
    public static class Param {
        public final int start;
        public final int num;

        public Param(int start, int num) {
            this.start = start;
            this.num = num;
        }
    }
}
