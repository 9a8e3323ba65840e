/*
 * Loads one channel and its current live programs from a single uuid or alias, always asking for a
 * count of 10. Each live entry is parsed into a Program, and the whole list is passed to
 * Schedule.syncReminder with the Context given at construction before a Value is handed back.
 * Errors in the request or in parsing are printed and the task returns null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelContentFetchTask extends AsyncTask<String, Void, ChannelContentFetchTask.Value> {

    private static final String TAG = "ChannelContentFetchTask";

    /**
     * Used only for the Schedule.syncReminder call, and stored exactly as passed in.
     */
    private final Context context;

    public ChannelContentFetchTask(Context context) {
        this.context = context;
    }

    @Override
    public Value doInBackground(String... params) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/channel_content");
        // The single string parameter is sent as uuid when UuidUtil.isUuid accepts it and as alias
        // otherwise, so both identifier forms reach the same endpoint.
        uriBuilder.appendQueryParameter(UuidUtil.isUuid(params[0]) ? "uuid" : "alias", params[0]);
        uriBuilder.appendQueryParameter("count",String.valueOf(10));
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            String request = uriBuilder.build().toString();
            NewsLog.d(TAG, "request " + request);
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(request);
            JSONArray channelJsonArray = rootJson.getJSONObject("tv_channel_content").getJSONArray("result");
            // Only the first result entry is read; an empty result array makes getJSONObject throw
            // and the task returns null.
            JSONObject channelJson = channelJsonArray.getJSONObject(0);
            Channel channel = new Channel();
            channel.fillFromJson(channelJson.getJSONObject("channel"));

            ArrayList<Program> liveList = new ArrayList<>();
            JSONArray programJsonArray = channelJson.getJSONArray("live");
            for (int i = 0; i < programJsonArray.length(); ++i) {
                Program program = new Program(false);
                program.fillFromJson(programJsonArray.getJSONObject(i));
                liveList.add(program);
            }
            // Reminder syncing runs here on the background thread, with the complete live list,
            // before the Value is returned; a throw from it also makes the task return null.
            Schedule.syncReminder(liveList, context);

            return new Value(channel, liveList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * lives is never null in a returned Value, but it is empty when the live array is empty.
     */
    public static class Value {
        public final Channel channel;
        public final List<Program> lives;

        public Value(Channel channel, List<Program> lives) {
            this.channel = channel;
            this.lives = lives;
        }

        public Channel getChannel() {
            return channel;
        }

        public List<Program> getLives() {
            return lives;
        }
    }

}
