/*
 * Fetches the channel overview with no parameters and parses the first entry of
 * tv_channel_overview.result into a ChannelOverview. Any request or parse failure, including an
 * empty result array, is printed and returns null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelOverview;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelOverviewFetchTask extends AsyncTask<Void, Void, ChannelOverview> {

    @Override
    public ChannelOverview doInBackground(Void... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/channel_overview");
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());
            JSONArray resultArray = rootJson.getJSONObject("tv_channel_overview").getJSONArray("result");
            // Only index 0 is read, and any further entries are ignored.
            JSONObject resultJson = resultArray.getJSONObject(0);
            ChannelOverview overView = new ChannelOverview();
            overView.fillFromJson(resultJson);
            return overView;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
