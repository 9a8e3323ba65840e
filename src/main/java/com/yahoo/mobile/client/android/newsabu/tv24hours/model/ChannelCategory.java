package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of channels. An outsourced category links out (its url) instead of listing
 * channels. In a Parcel it keeps uuid, title, url, alias, the outsource flag and the JSON it was
 * filled from, so the channels of that JSON come back; channels added later are not kept.
 */
public class ChannelCategory extends ChannelBase implements Parcelable, Cloneable {
    private String alias;
    private boolean outsource;
    private List<Channel> channels;
    private ParentInfo parentInfo;
    private String json;

    public ChannelCategory() {
    }

    public ChannelCategory(String uuid, String title, String url, String alias, List<Channel> channels) {
        this.uuid = uuid;
        this.title = title;
        this.url = url;
        this.alias = alias;
        this.channels = channels;
    }

    /**
     * Reads the base keys plus "alias", "is_outsource" and "channels" (channel objects; null when
     * missing).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        super.fillFromJson(json);
        alias = JsonUtils.getString(json, "alias");
        outsource = JsonUtils.getBoolean(json, "is_outsource");
        JSONArray channelArray = JsonUtils.getJSONArray(json, "channels");
        if (channelArray != null) {
            channels = new ArrayList<>();
            for (int i = 0; i < channelArray.length(); i++) {
                Channel channel = new Channel();
                channel.fillFromJson(channelArray.getJSONObject(i));
                channels.add(channel);
            }
        } else {
            channels = null;
        }
        this.json = json.toString();
    }

    @Override
    public String getType() {
        return TYPE_CHANNEL_CATEGORY;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isOutsource() {
        return outsource;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(ParentInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    /**
     * A copy with its own channel list (same channel objects), so paging the copy leaves this
     * category's list as it is.
     */
    @Override
    public ChannelCategory clone() {
        try {
            ChannelCategory copy = (ChannelCategory) super.clone();
            if (channels != null) {
                copy.channels = new ArrayList<>(channels);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected ChannelCategory(Parcel in) {
        String source = in.readString();
        if (source != null) {
            try {
                fillFromJson(new JSONObject(source));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        uuid = in.readString();
        title = in.readString();
        url = in.readString();
        alias = in.readString();
        outsource = in.readByte() != 0;
        if (channels == null) {
            channels = new ArrayList<>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(alias);
        dest.writeByte((byte) (outsource ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelCategory> CREATOR = new Creator<ChannelCategory>() {
        @Override
        public ChannelCategory createFromParcel(Parcel in) {
            return new ChannelCategory(in);
        }

        @Override
        public ChannelCategory[] newArray(int size) {
            return new ChannelCategory[size];
        }
    };
}
