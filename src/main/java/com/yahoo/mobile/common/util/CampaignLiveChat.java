/*
 * Decides whether content has a live chat room and opens it. Chat-room UUIDs are kept as one
 * comma-joined string, cached in validUuids and persisted under "key_live_chat_valid_uuid":
 * addValidUuids appends and saves, and hasChatRoom reads. isLiveChat looks only at the link's
 * "yapp" query parameter, and launchLiveChat pushes a VideoChatFragment.
 */
package com.yahoo.mobile.common.util;

import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.yahoo.infohub.R;
import com.yahoo.mobile.client.android.newsabu.fragment.VideoChatFragment;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

public class CampaignLiveChat {
    public static String validUuids;

    /**
     * Loads the saved list on first use, or starts empty when SharedStore is unavailable. A uuid
     * already contained is not appended again, but the list is written back on every call.
     */
    public static void addValidUuids(String uuid) {
        if (validUuids == null) {
            SharedStore sharedStore = SharedStore.getInstance();
            validUuids = sharedStore != null ?
                    sharedStore.getString("key_live_chat_valid_uuid", "") : "";
        }
        if (!validUuids.contains(uuid)) {
            validUuids = validUuids + uuid + ",";
        }
        SharedStore sharedStore = SharedStore.getInstance();
        if (sharedStore != null) {
            sharedStore.setString("key_live_chat_valid_uuid", validUuids);
        }
    }

    /**
     * A null uuid returns false without loading the cache. Otherwise membership is a
     * String.contains test on the joined list.
     */
    public static boolean hasChatRoom(String uuid) {
        boolean result = false;
        if (uuid != null) {
            if (validUuids == null) {
                SharedStore sharedStore = SharedStore.getInstance();
                validUuids = sharedStore != null ? sharedStore.getString("key_live_chat_valid_uuid", "") : "";
            }

            if (validUuids.contains(uuid)) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isLiveChat(Content item) {
        return isLiveChat(item.getLink());
    }

    /**
     * True only when the query has yapp=live exactly. For example "...?yapp=live" matches, while
     * "...?yapp=Live" or a URL with no such parameter does not.
     */
    public static boolean isLiveChat(String url) {
        boolean hasChatRoom = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            String strYahooApp = uri.getQueryParameter("yapp");
            if ("live".equals(strYahooApp)) {
                hasChatRoom = true;
            }
        }
        return hasChatRoom;
    }

    /**
     * Adds the fragment on top of the container instead of replacing its contents, so back
     * navigation pops it with the reverse slide. commitAllowingStateLoss lets the launch go
     * through even after the activity has saved its state.
     */
    public static void launchLiveChat(Content item, FragmentManager fragmentManager, int containerViewId, Category category) {
        VideoChatFragment fragment = VideoChatFragment.newInstance(item, 0, 0, 0, category);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                        R.anim.slide_left_in, R.anim.slide_right_out)
                .addToBackStack(null)
                .add(containerViewId, fragment, "CampaignLiveChat")
                .commitAllowingStateLoss();
    }
}
