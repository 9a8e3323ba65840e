package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.content.Content;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horoscope card (widget type 101) for the sign the user picked: its reading ("title", "summary"),
 * an optional video ("video", a content) and the TV channel with more videos ("more_channel_uuid").
 */
public class HoroscopeCard extends EverydayCard {

    private final String summary;
    @Nullable
    private final Content videoContent;
    private final String moreChannelUuid;

    public HoroscopeCard(JSONObject json) {
        super(json);
        summary = json.optString("summary", null);
        moreChannelUuid = json.optString("more_channel_uuid", null);
        Content video = null;
        JSONObject videoJson = json.optJSONObject("video");
        if (videoJson != null) {
            video = new Content();
            try {
                video.fillFromJson(videoJson);
            } catch (JSONException e) {
                video = null;
            }
        }
        videoContent = video;
    }

    @Override
    public int getWidgetType() {
        return TYPE_HOROSCOPE;
    }

    public String getSummary() {
        return summary;
    }

    @Nullable
    public Content getVideoContent() {
        return videoContent;
    }

    public String getMoreChannelUuid() {
        return moreChannelUuid;
    }
}
