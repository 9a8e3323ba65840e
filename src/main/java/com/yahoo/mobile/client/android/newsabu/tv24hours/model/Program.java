package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A program of the TV schedule: a group of videos starting at one time. Only the current
 * program comes with all its videos; the others may carry a partial list (hasFullList) until
 * their videos are fetched.
 */
public class Program implements BaseModel {
    private final boolean today;
    private String uuid;
    private String title;
    private String groupId;
    private String startTime;
    private boolean current;
    private int currentIndex;
    private int totalVideoCount;
    private List<ProgramVideo> videoList = new ArrayList<>();

    /**
     * @param today whether the program belongs to today's schedule
     */
    public Program(boolean today) {
        this.today = today;
    }

    /**
     * Reads "uuid", "title", "group_id", "start_time", "is_current", "current_index",
     * "total_video_count" and "videos" (program videos). A missing total counts the videos read.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        groupId = JsonUtils.getString(json, "group_id");
        startTime = JsonUtils.getString(json, "start_time");
        current = JsonUtils.getBoolean(json, "is_current");
        currentIndex = JsonUtils.getInt(json, "current_index");
        videoList = new ArrayList<>();
        JSONArray videoArray = JsonUtils.getJSONArray(json, "videos");
        if (videoArray != null) {
            for (int i = 0; i < videoArray.length(); i++) {
                ProgramVideo video = new ProgramVideo();
                video.fillFromJson(videoArray.getJSONObject(i));
                videoList.add(video);
            }
        }
        totalVideoCount = JsonUtils.hasNonNull(json, "total_video_count")
                ? json.getInt("total_video_count") : videoList.size();
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * Index in the video list of the video on now.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotalVideoCount() {
        return totalVideoCount;
    }

    public List<ProgramVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ProgramVideo> videoList) {
        this.videoList = videoList;
    }

    /**
     * True when all of the program's videos are held.
     */
    public boolean hasFullList() {
        return videoList != null && videoList.size() >= totalVideoCount;
    }
}
