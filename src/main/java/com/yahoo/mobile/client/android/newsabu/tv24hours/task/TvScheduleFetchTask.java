/*
 * Requests the TV schedule for the weekday in params[0] (region HK, concurrent live) and parses
 * the first element of "tv_schedule.result" into a ReturnValue holding the weekday list and the
 * schedule. Before returning, still on the background thread, it syncs reminders against the
 * schedule's program list. Any exception in the request, parsing or reminder sync is printed and
 * makes the task return null, so callers must handle a null result.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Schedule;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.WeekDayList;
import com.yahoo.mobile.common.util.NewsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task to fetch schedule data from server.
 */

public class TvScheduleFetchTask extends AsyncTask<Integer, Void, TvScheduleFetchTask.ReturnValue> {

    private final static String TAG = "TvScheduleFetchTask";

    private Context context;

    public TvScheduleFetchTask(@NonNull Context context){
        // Only the application context is kept, so the task does not hold on to an Activity while
        // it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    public ReturnValue doInBackground(Integer... params) {
        try {
            Uri.Builder requestBuilder = new Uri.Builder();
            requestBuilder.path("/v1/tv/schedule");
            requestBuilder.appendQueryParameter("region", "HK");
            // params[0] must be non-null; otherwise toString throws, which is caught and yields
            // null.
            requestBuilder.appendQueryParameter("weekday", params[0].toString());
            requestBuilder.appendQueryParameter("concurrent_live", "true");

            String reqStr = requestBuilder.build().toString();
            NewsLog.d(TAG, "request " + reqStr);
            JSONObject object = JsonHttpClientFactory.getHrClient().get(reqStr);

            JSONObject scheduleObj = object.getJSONObject("tv_schedule");
            JSONArray schduleArray = scheduleObj.getJSONArray("result");

            ReturnValue result = new ReturnValue();
            result.fillFromJson(schduleArray.getJSONObject(0));

            // Reminders are synced before the result is returned, so a failure here also discards
            // an otherwise parsed schedule.
            Schedule.syncReminder(result.getSchedule().getProgramList(), context);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A non-static inner class, so every instance keeps a reference to the task that created it.
     */
    public class ReturnValue implements BaseModel {

        public WeekDayList weekDayList;
        public Schedule schedule;

        public ReturnValue(){
        }

        @Override
        public void fillFromJson(JSONObject obj) throws JSONException {
            weekDayList = new WeekDayList();
            weekDayList.fillFromJson(obj.getJSONObject("weekday"));
            schedule = new Schedule();
            schedule.fillFromJson(obj.getJSONObject("schedule"));
        }

        public Schedule getSchedule() {
            return schedule;
        }

        public WeekDayList getWeekDayList() {
            return weekDayList;
        }
    }
}
