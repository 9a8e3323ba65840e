/*
 * Holds one tag a user picked. It is filled either from JSON by fillFromJson or from a Parcel by
 * the protected constructor. The no-argument constructor leaves every field null or 0 until
 * fillFromJson runs. writeToParcel and the Parcel constructor move the same nine fields in the
 * same order, with color as an int and the rest as strings.
 */
package com.yahoo.mobile.client.android.newsabu.model.livechat;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tag a user picked in a live chat check-in (one answer to a channel's question): its name,
 * description, color and icons, and the channel it came from.
 */
public class UserTag implements BaseModel, Parcelable {
    private String questionId;
    private String name;
    private String desc;
    private int color;
    private String iconUrl;
    private String tintIconUrl;
    private String channelId;
    private String channelName;
    private String channelAvatar;

    public UserTag() {
    }

    /**
     * Reads "questionId", "name", "desc", "color" ("#RRGGBB" or "#AARRGGBB"; 0 when missing or
     * malformed), "iconUrl", "tintIconUrl", "channelId", "channelName" and "channelAvatar".
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        questionId = JsonUtils.getString(json, "questionId");
        name = JsonUtils.getString(json, "name");
        desc = JsonUtils.getString(json, "desc");
        // color is reset before parsing, so a reused instance does not keep a previous tag's color
        // when this one has none or a bad one.
        color = 0;
        String colorString = JsonUtils.getString(json, "color");
        // The empty check is needed because parseColor on null or "" throws an exception other
        // than IllegalArgumentException, which the catch below would not handle.
        if (!StringUtils.isEmpty(colorString)) {
            try {
                // Six hex digits get an opaque alpha added, so "#FF0000" gives 0xFFFF0000;
                // parseColor also accepts some color names such as "red".
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                // An unparseable value is logged and color stays 0.
                e.printStackTrace();
            }
        }
        iconUrl = JsonUtils.getString(json, "iconUrl");
        tintIconUrl = JsonUtils.getString(json, "tintIconUrl");
        channelId = JsonUtils.getString(json, "channelId");
        channelName = JsonUtils.getString(json, "channelName");
        channelAvatar = JsonUtils.getString(json, "channelAvatar");
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getColor() {
        return color;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTintIconUrl() {
        return tintIconUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelAvatar() {
        return channelAvatar;
    }

    /**
     * Reads in the exact order writeToParcel writes; a field moved on one side only would shift
     * every later value.
     */
    protected UserTag(Parcel in) {
        questionId = in.readString();
        name = in.readString();
        desc = in.readString();
        color = in.readInt();
        iconUrl = in.readString();
        tintIconUrl = in.readString();
        channelId = in.readString();
        channelName = in.readString();
        channelAvatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionId);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(color);
        dest.writeString(iconUrl);
        dest.writeString(tintIconUrl);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelAvatar);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Lets a Parcel rebuild UserTag values singly or as arrays, through the protected constructor.
     */
    public static final Creator<UserTag> CREATOR = new Creator<UserTag>() {
        @Override
        public UserTag createFromParcel(Parcel in) {
            return new UserTag(in);
        }

        @Override
        public UserTag[] newArray(int size) {
            return new UserTag[size];
        }
    };
}
