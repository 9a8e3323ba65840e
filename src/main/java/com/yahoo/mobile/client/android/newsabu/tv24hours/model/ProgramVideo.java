package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a program. Its type is "live", "live-upcoming", "cavideo" or "outlink"; an
 * out-link video plays its embed url. The start time is kept both in wall-clock and in
 * elapsedRealtime milliseconds (the latter fixed when the video is read), and submit tells
 * whether a reminder is set for an upcoming live.
 */
public class ProgramVideo implements BaseModel {
    private Content videoContent;
    private String videoType;
    private String embedUrl;
    private boolean sponsored;
    private long startSystemTimeMili;
    private long startElapsedTimeMili;
    private boolean submit;

    /**
     * Reads "video" (a content item, or the object itself when missing), "type", "embed_url",
     * "is_sponsored" and "start_time" (epoch seconds).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        JSONObject contentJson = JsonUtils.getJSONObject(json, "video");
        videoContent = new Content();
        videoContent.fillFromJson(contentJson != null ? contentJson : json);
        videoType = JsonUtils.getString(json, "type");
        embedUrl = JsonUtils.getString(json, "embed_url");
        sponsored = JsonUtils.getBoolean(json, "is_sponsored");
        startSystemTimeMili = JsonUtils.getLong(json, "start_time") * 1000L;
        startElapsedTimeMili = SystemClock.elapsedRealtime() + (startSystemTimeMili - System.currentTimeMillis());
    }

    public Content getVideoContent() {
        return videoContent;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Changes the type, e.g. to "live" once an upcoming live has started.
     */
    public void updateType(String type) {
        this.videoType = type;
    }

    public String getEmbedUrl() {
        return embedUrl;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public long getStartSystemTimeMili() {
        return startSystemTimeMili;
    }

    public long getStartElapsedTimeMili() {
        return startElapsedTimeMili;
    }

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }
}
