package com.yahoo.mobile.client.android.newsabu.model.livechat;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channels a user follows, loaded page by page, with the user's profile settings (whether it
 * is the signed-in user's own profile and whether it is public).
 */
public class UserFollowingList implements BaseModel {
    private boolean self;
    private boolean isPublic;
    private final List<UserFollowingChannel> followingChannels = new ArrayList<>();
    private int lastGotIndex = -1;
    private int total;

    /**
     * Reads "isSelf" and "isPublic" of the user setting.
     */
    public void fillUserSetting(JSONObject json) throws JSONException {
        self = JsonUtils.getBoolean(json, "isSelf");
        isPublic = JsonUtils.getBoolean(json, "isPublic");
    }

    /**
     * Reads one page: "channels" (channel objects), "start" (index of the first one) and "total"
     * (how many the user follows).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        followingChannels.clear();
        JSONArray channelArray = JsonUtils.getJSONArray(json, "channels");
        if (channelArray != null) {
            for (int i = 0; i < channelArray.length(); i++) {
                UserFollowingChannel channel = new UserFollowingChannel();
                channel.fillFromJson(channelArray.getJSONObject(i));
                followingChannels.add(channel);
            }
        }
        lastGotIndex = JsonUtils.getInt(json, "start") + followingChannels.size() - 1;
        total = JsonUtils.getInt(json, "total");
    }

    /**
     * Adds the channels of a later page that are not held yet, takes over its last index and total,
     * and returns the channels added.
     */
    public List<UserFollowingChannel> append(UserFollowingList next) {
        List<UserFollowingChannel> added = new ArrayList<>();
        Set<String> held = new HashSet<>();
        for (UserFollowingChannel channel : followingChannels) {
            held.add(channel.getUuid());
        }
        for (UserFollowingChannel channel : next.followingChannels) {
            if (held.add(channel.getUuid())) {
                added.add(channel);
            }
        }
        followingChannels.addAll(added);
        lastGotIndex = Math.max(lastGotIndex, next.lastGotIndex);
        total = next.total;
        return added;
    }

    /**
     * Drops a channel the user unfollowed. The server's list shrinks by it too, so the last index
     * and the total move back by one.
     */
    public void removeChannel(String uuid) {
        for (int i = 0; i < followingChannels.size(); i++) {
            if (followingChannels.get(i).getUuid() != null && followingChannels.get(i).getUuid().equals(uuid)) {
                followingChannels.remove(i);
                lastGotIndex--;
                total--;
                return;
            }
        }
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public List<UserFollowingChannel> getFollowingChannels() {
        return followingChannels;
    }

    /**
     * Index of the last channel loaded so far, -1 before any.
     */
    public int getLastGotIndex() {
        return lastGotIndex;
    }

    /**
     * True when every followed channel is loaded.
     */
    public boolean isComplete() {
        return lastGotIndex + 1 >= total;
    }
}
