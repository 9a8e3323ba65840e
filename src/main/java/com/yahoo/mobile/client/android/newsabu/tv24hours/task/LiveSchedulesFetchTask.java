/*
 * Loads the live schedule, optionally filtered by one channel category, and parses each entry into
 * a Schedule. Every Schedule's programs are collected into one flat list, which is passed to
 * Schedule.syncReminder before the schedules are returned. Any failure in the request, parsing or
 * reminder sync is printed and gives null.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSchedulesFetchTask extends AsyncTask<String, Void, List<Schedule>> {

    private static final String TAG = "LiveSchedulesFetchTask";

    private Context context;

    public LiveSchedulesFetchTask(@NonNull Context context) {
        // Keeps the application context instead of the caller's, so a task still running in the
        // background holds no reference to a shorter-lived component.
        this.context = context.getApplicationContext();
    }

    @Override
    public List<Schedule> doInBackground(String... params) {
        String category = null;
        // With no parameter, or a null first one, channel_category_id is left out of the request
        // entirely.
        if (params.length > 0) {
            category = params[0];
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path("/v1/tv/live_schedule");
        if (category != null) {
            uriBuilder.appendQueryParameter("channel_category_id", category);
        }
        uriBuilder.appendQueryParameter("region", "HK");
        try {
            String request = uriBuilder.build().toString();
            NewsLog.d(TAG, "request " + request);
            JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(request);
            JSONArray scheduleJsonArray = rootJson.getJSONObject("tv_live_schedule").getJSONArray("result");

            ArrayList<Schedule> scheduleList = new ArrayList<>();
            // Gathers programs across all schedules so reminders are synced in one call: two
            // schedules with 3 and 4 programs give a 7-item list.
            ArrayList<Program> programList = new ArrayList<>();
            for (int i = 0; i < scheduleJsonArray.length(); ++i) {
                Schedule schedule = new Schedule();
                schedule.fillFromJson(scheduleJsonArray.getJSONObject(i));
                scheduleList.add(schedule);
                programList.addAll(schedule.getProgramList());
            }

            // Runs on the background thread before returning; a throw here also makes the whole
            // task return null.
            Schedule.syncReminder(programList, context);

            return scheduleList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

}
