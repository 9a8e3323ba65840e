/*
 * Requests one page of a channel's followers together with its following count, each read from its
 * own optional block in the same response, and packs both into a Value. A missing tv_followers
 * block leaves the list empty and a missing tv_following_information block leaves the count at 0.
 * Any exception, such as a block present without its result array, is printed and gives null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Avatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelFollowingInfoFetchTask
        extends AsyncTask<ChannelFollowingInfoFetchTask.Param, Void, ChannelFollowingInfoFetchTask.Value> {

    private final Context context;

    public ChannelFollowingInfoFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public Value doInBackground(Param... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/following_information");
        // params[0] must exist; its start and num are sent as start and count.
        uriBuilder.appendQueryParameter("uuid", params[0].uuid);
        uriBuilder.appendQueryParameter("start", String.valueOf(params[0].start));
        uriBuilder.appendQueryParameter("count", String.valueOf(params[0].num));
        uriBuilder.appendQueryParameter("region", "HK");
        try {
             ArrayList<Avatar> list = new ArrayList<>();
             int followingCount = 0;
             JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());

             // optJSONObject gives null for a missing key, so an absent followers block skips
             // parsing instead of failing the task.
             if (rootJson.optJSONObject("tv_followers") != null) {
                 JSONArray followingArray = rootJson.getJSONObject("tv_followers")
                                                    .getJSONArray("result");

                 for (int i = 0; i < followingArray.length(); ++i) {
                     Avatar avatar = new Avatar();
                     avatar.fillFromJson(followingArray.getJSONObject(i));
                     list.add(avatar);
                 }
             }

             // The count comes from following_counts in the first entry only. A missing
             // following_counts key there throws, and the task returns null.
             if (rootJson.optJSONObject("tv_following_information") != null) {
                 JSONArray infoArray = rootJson.getJSONObject("tv_following_information")
                                               .getJSONArray("result");

                 if (infoArray.length() > 0) {
                      followingCount = infoArray.getJSONObject(0).getInt("following_counts");
                 }
             }

            return new Value(list, followingCount);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * followers is never null but may be empty, and total is the server-reported count,
     * independent of page size: a page of 10 avatars can carry a total of 57.
     */
    public static class Value {
        public final List<Avatar> followers;
        public final int total;

        public List<Avatar> getFollowers() {
            return followers;
        }

        public int getTotal() {
            return total;
        }

        private Value(List<Avatar> list, int total) {
            followers = list;
            this.total = total;
        }

    }

    /**
     * Same paging meaning as the category task: Param(uuid, 0, 10) sends start=0&count=10.
     */
    public static class Param {
        public final String uuid;
        public final int start;
        public final int num;

        public Param(String uuid, int start, int num) {
            this.uuid = uuid;
            this.start = start;
            this.num = num;
        }
    }

}
