/*
 * Parses the list of schedule days from JSON and gives it value equality. Two lists are equal when
 * their WeekDay elements are equal in order, and WeekDay compares both day and date.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The days the TV schedule covers. Two lists are equal when they hold the same days in order.
 */
public class WeekDayList implements BaseModel {
    private List<WeekDay> weekDays = new ArrayList<>();

    /**
     * Reads "days" (week day objects).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        // A new list on each fill replaces the earlier days. A missing "days" array leaves it
        // empty rather than null.
        weekDays = new ArrayList<>();
        JSONArray dayArray = JsonUtils.getJSONArray(json, "days");
        if (dayArray != null) {
            for (int i = 0; i < dayArray.length(); i++) {
                WeekDay weekDay = new WeekDay();
                // Throws JSONException when an element is not an object, which ends the fill with
                // the days read so far.
                weekDay.fillFromJson(dayArray.getJSONObject(i));
                weekDays.add(weekDay);
            }
        }
    }

    public List<WeekDay> getWeekDays() {
        return weekDays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses List.equals, so the same days in a different order make the lists unequal.
        return o instanceof WeekDayList && weekDays.equals(((WeekDayList) o).weekDays);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because it uses the list's own hash.
        return weekDays.hashCode();
    }
}
