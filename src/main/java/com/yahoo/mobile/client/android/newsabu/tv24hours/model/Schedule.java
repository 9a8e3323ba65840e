/*
 * Parses one day's programs, passing the day's is_today flag into every Program it builds. It
 * keeps the raw JSON text, which equals and hashCode compare. The static syncReminder works on any
 * list of programs. It collects their upcoming live videos by content uuid, asks ReminderHelper
 * which of those already have live reminders, then marks those videos as submitted and moves any
 * reminder whose time is out of date.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The programs of one day. Two schedules are equal when they were filled from the same JSON.
 */
public class Schedule implements BaseModel {
    private String date;
    private boolean today;
    private List<Program> programList = new ArrayList<>();
    /**
     * The JSON text this schedule was filled from, and the only field equality looks at. It stays
     * null until a fill completes.
     */
    private String json;

    /**
     * Reads "date", "is_today" and "programs" (program objects of that day).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        date = JsonUtils.getString(json, "date");
        // Read before the programs are parsed, because each Program gets this flag in its
        // constructor.
        today = JsonUtils.getBoolean(json, "is_today");
        programList = new ArrayList<>();
        JSONArray programArray = JsonUtils.getJSONArray(json, "programs");
        if (programArray != null) {
            for (int i = 0; i < programArray.length(); i++) {
                Program program = new Program(today);
                program.fillFromJson(programArray.getJSONObject(i));
                programList.add(program);
            }
        }
        // Stored after every program has parsed. If a program throws, json keeps its earlier value
        // even though date, today and programList have already changed.
        this.json = json.toString();
    }

    public String getDate() {
        return date;
    }

    public List<Program> getProgramList() {
        return programList;
    }

    /**
     * Marks each upcoming live video of the programs as submitted when a live reminder is stored
     * for its uuid, and moves a stored reminder whose start time has changed to the new time.
     */
    public static void syncReminder(List<Program> programs, Context context) {
        // Keyed by content uuid. When two videos share a uuid, the one seen later replaces the
        // earlier one, so only that video gets marked.
        Map<String, ProgramVideo> upcoming = new HashMap<>();
        for (Program program : programs) {
            List<ProgramVideo> videos = program.getVideoList();
            if (videos == null) {
                continue;
            }
            for (ProgramVideo video : videos) {
                if ("live-upcoming".equals(video.getVideoType()) && video.getVideoContent() != null
                        && video.getVideoContent().getUuid() != null) {
                    upcoming.put(video.getVideoContent().getUuid(), video);
                }
            }
        }
        // With no upcoming lives, ReminderHelper is never created or queried.
        if (upcoming.isEmpty()) {
            return;
        }
        ReminderHelper reminderHelper = ReminderHelper.getInstance(context);
        // Only the uuids gathered above are looked up, so a returned info should match a key in
        // the map.
        List<ReminderHelper.Info> infos = reminderHelper.getInfos(ReminderHelper.Type.VIDEO_LIVE,
                new ArrayList<>(upcoming.keySet()));
        for (ReminderHelper.Info info : infos) {
            ProgramVideo video = upcoming.get(info.getUuid());
            // Guards against an info whose uuid is not in the map. Such entries are skipped, not
            // marked.
            if (video == null) {
                continue;
            }
            video.setSubmit(true);
            // Example: a stored fire time of 1000 against a video start of 2000 re-adds the
            // reminder with 2000 and the matching elapsed time. Equal times leave the reminder as
            // it is.
            if (info.fireTimeMili != video.getStartSystemTimeMili()) {
                reminderHelper.addReminder(ReminderHelper.Type.VIDEO_LIVE, info.getUuid(),
                        video.getVideoContent().getTitle(), video.getStartSystemTimeMili(),
                        video.getStartElapsedTimeMili());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares the stored JSON strings, so the same data with keys in a different order counts
        // as a different schedule. An unfilled schedule equals only itself.
        return o instanceof Schedule && json != null && json.equals(((Schedule) o).json);
    }

    @Override
    public int hashCode() {
        // Matches equals: two schedules with the same text hash alike, and unfilled ones hash to
        // 0.
        return json == null ? 0 : json.hashCode();
    }
}
