package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One day of the TV schedule's week: its offset from today and its date (the schedule's key).
 */
public class WeekDay implements BaseModel {
    private int day;
    private String date;

    /**
     * Reads "day" (offset from today) and "date".
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        day = JsonUtils.getInt(json, "day");
        date = JsonUtils.getString(json, "date");
    }

    public int getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WeekDay)) {
            return false;
        }
        WeekDay other = (WeekDay) o;
        return day == other.day && Objects.equals(date, other.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(day, date);
    }
}
