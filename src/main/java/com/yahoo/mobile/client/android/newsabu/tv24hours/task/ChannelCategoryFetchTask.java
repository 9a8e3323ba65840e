/*
 * Builds a paged request for the channels in one category, identified by a uuid, and runs it on
 * the AsyncTask background thread through the shared client from JsonHttpClientFactory. The reply
 * becomes a Value holding the parsed Channel objects and an optional ParentInfo. Callers pass one
 * Param with the uuid, start offset and count, and only the first Param is read. Any failure in
 * the request or in parsing is printed and yields a null result, so callers must treat null as
 * nothing loaded rather than as an empty list.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ParentInfo;
import com.yahoo.mobile.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelCategoryFetchTask extends AsyncTask<ChannelCategoryFetchTask.Param, Void, ChannelCategoryFetchTask.Value> {

    @Override
    public Value doInBackground(Param... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/channel_category");
        // params[0] is read without a length check, so execute must be given at least one Param.
        uriBuilder.appendQueryParameter("uuid", params[0].uuid);
        uriBuilder.appendQueryParameter("start", String.valueOf(params[0].start));
        uriBuilder.appendQueryParameter("count", String.valueOf(params[0].num));
        // Asking for parent info is what makes the tv_channel_parentinfo block available to read
        // below.
        uriBuilder.appendQueryParameter("parentinfo", Boolean.toString(true));
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());
            // Both tv_channel_category and its result array are required: a missing key throws and
            // the whole task returns null.
            JSONArray channelJsonArray = rootJson.getJSONObject("tv_channel_category")
                    .getJSONArray("result");
            final ArrayList<Channel> channelList = new ArrayList<>();
            for (int i = 0; i < channelJsonArray.length(); ++i) {
                Channel channel = new Channel();
                channel.fillFromJson(channelJsonArray.getJSONObject(i));
                channelList.add(channel);
            }
            // The parent block is optional: when it comes back null, parentInfo stays null and the
            // channels are still returned.
            JSONObject parentObject = JsonUtils.getJSONObject(rootJson, "tv_channel_parentinfo");
            ParentInfo parentInfo = null;
            if (parentObject != null) {
                JSONArray parentArray = parentObject.getJSONArray("result");
                // Only the first parent entry is used, and an empty result array also leaves
                // parentInfo null.
                if (parentArray.length() > 0) {
                    parentInfo = new ParentInfo();
                    parentInfo.fillFromJson(parentArray.getJSONObject(0));
                }
            }
            return new Value(channelList, parentInfo);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Result pair built only by doInBackground, so channels is never null but may be empty, while
     * parentInfo may be null.
     */
    public static class Value {
        public final List<Channel> channels;
        public final ParentInfo parentInfo;

        public List<Channel> getChannels() {
            return channels;
        }

        public ParentInfo getParentInfo() {
            return parentInfo;
        }

        private Value(List<Channel> channels, ParentInfo parentInfo) {
            this.channels = channels;
            this.parentInfo = parentInfo;
        }

    }

    /**
     * start is the offset and num is sent as the count query parameter, so Param(uuid, 20, 10)
     * requests start=20&count=10.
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
