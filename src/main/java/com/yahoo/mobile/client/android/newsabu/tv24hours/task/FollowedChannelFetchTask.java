/*
 * Fetches a page of followed channels through its own JsonHttpClient, carrying the cookies held by
 * HomerunAccountManager's cookie manager. Exactly two Integers are required, start then count; any
 * other number of parameters returns null without a request. Each result entry is parsed into a
 * Channel, and request or parse failures are printed and also give null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.common.http.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowedChannelFetchTask extends AsyncTask<Integer, Void, List<Channel>> {

    @Override
    public List<Channel> doInBackground(Integer... params) {
        // Exactly two parameters, start then count; anything else skips straight to the null
        // return.
        if (params.length == 2) {
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.path("/v1/tv/user/followed_channels");
            uriBuilder.appendQueryParameter("start", String.valueOf(params[0]));
            uriBuilder.appendQueryParameter("count", String.valueOf(params[1]));
            uriBuilder.appendQueryParameter("region", "HK");
            JsonHttpClient jsonHttpClient = new JsonHttpClient("api.example");
            jsonHttpClient.init("");
            // Cookies are read when the task runs, so the request carries whatever the account
            // manager holds at that moment.
            jsonHttpClient.setCookies(HomerunAccountManager.getInstance().getCookieManager().getCookies());
            try {
                JSONObject rootJson = jsonHttpClient.get(uriBuilder.build().toString());
                JSONArray resultArray = rootJson.getJSONObject("followed_channels").getJSONArray("result");
                ArrayList<Channel> channelArrayList = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); ++i) {
                    JSONObject channelJson = resultArray.getJSONObject(i);
                    Channel channel = new Channel();
                    channel.fillFromJson(channelJson);
                    channelArrayList.add(channel);
                }
                // An empty result array gives an empty list, so null always means an error or a
                // wrong parameter count.
                return channelArrayList;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

}
