package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.common.callbacktask.Callback;
import com.yahoo.mobile.common.callbacktask.Result;

import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Follow / Following toggle of a followable item (a content provider, a TV channel, a topic) with
 * its follower count beside it (R.id.follow_button_count). State and counts come from
 * FollowHelper; a tap asks FollowHelper to follow or unfollow and tells the listener. Every shown
 * button hears of unfollows made elsewhere through notifyItemUnfollowed.
 */
public class FollowButton extends LinearLayout implements FollowHelper.FollowStateListener, View.OnClickListener {

    /** The buttons on screen, so an unfollow made elsewhere reaches them. */
    private static final Set<FollowButton> SHOWN = Collections.newSetFromMap(new WeakHashMap<FollowButton, Boolean>());

    public interface Listener {
        /** The user tapped the button (isCountRegion: on the follower count); followed is the state before the tap. */
        void onClicked(FollowButton followButton, boolean followed, boolean isCountRegion);

        void onStatusChanged(FollowButton followButton, boolean followed, int followerCount);
    }

    private final TextView tvFollow;
    private final TextView tvCount;
    private String id;
    private String type;
    private String description;
    private boolean followed;
    private int currentCount = -1;
    private boolean requesting;
    @Nullable
    private Listener listener;

    public FollowButton(Context context) {
        this(context, null);
    }

    public FollowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvCount = new TextView(context);
        tvCount.setId(R.id.follow_button_count);
        tvCount.setVisibility(GONE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tvCount.setPadding(0, 0, padding, 0);
        tvCount.setOnClickListener(this);
        addView(tvCount);
        tvFollow = new TextView(context);
        tvFollow.setText(R.string.follow_button_follow);
        tvFollow.setOnClickListener(this);
        addView(tvFollow);
    }

    /**
     * Shows the follow state of the item id of this follow type ("content-provider", "tv-channel",
     * "cap-term", ...); description goes along with a follow request.
     */
    public void setup(String id, @FollowHelper.Type String type, @Nullable String description) {
        this.id = id;
        this.type = type;
        this.description = description;
        FollowHelper helper = FollowHelper.getInstance(getContext());
        helper.addStateListener(this);
        SHOWN.add(this);

        FollowHelper.Info info = helper.queryStatus(id);
        followed = info != null && info.isFollow();
        currentCount = helper.getFollowerCount(id);
        render();
        final String requestedId = id;
        helper.getFollowerCount(id, new Callback<Integer>() {
            @Override
            public void onResult(Result<Integer> result) {
                // A result for an item the button no longer shows is dropped.
                if (result.success && requestedId.equals(FollowButton.this.id)) {
                    currentCount = result.data;
                    render();
                    notifyStatus();
                }
            }
        });
        setVisibility(VISIBLE);
    }

    /** Stops listening for follow changes (the view is going away or being reused). */
    public void clear() {
        SHOWN.remove(this);
        if (id != null) {
            FollowHelper.getInstance(getContext()).removeStateListener(this);
        }
        id = null;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** The follower count shown, -1 when not known. */
    public int getCurrentCount() {
        return currentCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    /** Tells every shown button of the item that it was unfollowed (on another screen). */
    public static void notifyItemUnfollowed(String id, String type) {
        for (FollowButton button : SHOWN.toArray(new FollowButton[0])) {
            if (id != null && id.equals(button.id) && (type == null || type.equals(button.type)) && button.followed) {
                button.followed = false;
                if (button.currentCount > 0) {
                    button.currentCount--;
                }
                button.render();
                button.notifyStatus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean isCountRegion = v == tvCount;
        if (listener != null) {
            listener.onClicked(this, followed, isCountRegion);
        }
        if (isCountRegion || id == null || requesting) {
            return;
        }
        if (!HomerunAccountManager.getInstance().isUserLoggedIn()) {
            return;
        }
        requesting = true;
        FollowHelper.RequestCallback callback = new FollowHelper.RequestCallback() {
            @Override
            public void onSuccess(String uuid, boolean isFollow) {
                requesting = false;
            }

            @Override
            public void onFail(String uuid) {
                requesting = false;
            }
        };
        FollowHelper helper = FollowHelper.getInstance(getContext());
        if (followed) {
            helper.requestUnFollow(id, callback);
        } else {
            helper.requestFollow(id, type, description, callback);
        }
    }

    @Override
    public void onFollowChanged(List<String> followedIds, List<String> unfollowedIds) {
        if (id == null) {
            return;
        }
        boolean changed = false;
        if (followedIds != null && followedIds.contains(id) && !followed) {
            followed = true;
            if (currentCount >= 0) {
                currentCount++;
            }
            changed = true;
        }
        if (unfollowedIds != null && unfollowedIds.contains(id) && followed) {
            followed = false;
            if (currentCount > 0) {
                currentCount--;
            }
            changed = true;
        }
        if (changed) {
            render();
            notifyStatus();
        }
    }

    private void notifyStatus() {
        if (listener != null) {
            listener.onStatusChanged(this, followed, currentCount);
        }
    }

    private void render() {
        tvFollow.setText(followed ? R.string.follow_button_following : R.string.follow_button_follow);
        tvFollow.setSelected(followed);
        if (currentCount >= 0) {
            tvCount.setText(getResources().getString(R.string.follow_count_format, String.valueOf(currentCount)));
            tvCount.setVisibility(VISIBLE);
        } else {
            tvCount.setVisibility(GONE);
        }
    }
}
