/*
 * Fetches the latest videos of followed channels, one LatestFollowedChannel per result entry. It
 * builds its own JsonHttpClient carrying the account manager's cookies and takes no paging
 * parameters. Errors are printed, and the list is returned in whatever state it had reached.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.LatestFollowedChannel;
import com.yahoo.mobile.common.http.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowedLatestVideoTask extends AsyncTask<Void, Void, List<LatestFollowedChannel>> {

    private static final String TAG = "FollwedLatestVideoTask";

    @Override
    public List<LatestFollowedChannel> doInBackground(Void... params) {
        JsonHttpClient jsonHttpClient = new JsonHttpClient("api.example");
        jsonHttpClient.init("");
        jsonHttpClient.setCookies(HomerunAccountManager.getInstance().getCookieManager().getCookies());
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/user/followed_latest_videos");
        uriBuilder.appendQueryParameter("region", "HK");
        // Channels parsed before an error are still returned
        ArrayList<LatestFollowedChannel> channelArrayList = null;
        try {
            JSONObject rootJson = jsonHttpClient.get(uriBuilder.build().toString());
            JSONArray channelArray = rootJson.getJSONObject("channel_list").getJSONArray("result");
            // Created only after the request and both top-level keys succeed, so a failure before
            // this point leaves the result null.
            channelArrayList = new ArrayList<>();
            for (int i = 0; i < channelArray.length(); ++i) {
                LatestFollowedChannel channel = new LatestFollowedChannel();
                channel.fillFromJson(channelArray.getJSONObject(i));
                channelArrayList.add(channel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelArrayList;
    }
}
