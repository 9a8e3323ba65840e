/*
 * Requests the programs for a given start time and weekday (region HK, concurrent live) and
 * returns the first one whose group id equals the requested one. Only params[0] is read. The
 * result is null when nothing matches, or when the request or parsing throws; a single entry that
 * fails to parse ends the whole search.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to fetch a Program by StartTime, Weekday and group id.
 */

public class ProgramFetchTask extends AsyncTask<ProgramFetchTask.Param, Void, Program> {

    public ProgramFetchTask(){

    }

    @Override
    public Program doInBackground(Param... params) {

        Uri.Builder requestBuilder = new Uri.Builder();
        requestBuilder.path("/v1/tv/program");
        requestBuilder.appendQueryParameter("start_time", params[0].startTime);
        requestBuilder.appendQueryParameter("weekday", Integer.toString(params[0].weekday));
        requestBuilder.appendQueryParameter("region", "HK");
        requestBuilder.appendQueryParameter("concurrent_live", "true");

        Program program = null;
        JSONArray programArray;
        try {
            JSONObject object = JsonHttpClientFactory.getHrClient().get(requestBuilder.build().toString());
            programArray = object.getJSONObject("tv_program").getJSONArray("result");

            for (int i = 0; i < programArray.length(); i++) {
                Program tempProgram = new Program(false);
                tempProgram.fillFromJson(programArray.getJSONObject(i));
                // equals is called on the requested groupId, so Param.groupId must be non-null; a
                // null groupId throws, is caught, and the task returns null.
                if (params[0].groupId.equals(tempProgram.getGroupId())) {
                    program = tempProgram;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return program;
    }

    /**
     * Immutable query values for one lookup; startTime is sent as given and weekday is sent as its
     * decimal string.
     */
    public static class Param {
        public final int weekday;
        public final String startTime;
        public final String groupId;

        public Param(int weekday, String startTime, String groupId) {
            this.weekday = weekday;
            this.startTime = startTime;
            this.groupId = groupId;
        }
    }
}
