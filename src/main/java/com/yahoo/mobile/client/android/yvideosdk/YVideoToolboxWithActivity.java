/*
 * Ties one YVideoPlayer to the activity it was made for. It keeps the stack of presentations that
 * show the player, with the last one on top, where the player draws. It pauses or releases the
 * player when that activity pauses, stops or is destroyed. The player registers itself through
 * setPlayer in its own constructor.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

/** A player's companion tied to its activity: the presentation stack and the activity lifecycle hooks. */
public class YVideoToolboxWithActivity extends VideoController {
    private final Activity activity;
    private final String experienceName;
    /**
     * Kept in stack order: getTopPresentation reads the last entry, or gives null when the list is
     * empty.
     */
    private final List<VideoPresentation> presentations = new ArrayList<>();
    private YVideoPlayer player;
    private VDMSPlayer mediaPlayer;

    public YVideoToolboxWithActivity(Activity activity, String experienceName) {
        this.activity = activity;
        this.experienceName = experienceName;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public YVideoPlayer getPlayer() {
        return player;
    }

    void setPlayer(YVideoPlayer player) {
        this.player = player;
    }

    /** The VDMS player engine when one drives this player; the ExoPlayer-based player has none. */
    public VDMSPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public List<VideoPresentation> getPresentations() {
        return presentations;
    }

    public VideoPresentation getTopPresentation() {
        return presentations.isEmpty() ? null : presentations.get(presentations.size() - 1);
    }

    public void onActivityPaused(Activity activity) {
        // Callbacks for any other activity are ignored by an identity check. Pause and stop keep
        // the player, while destroy releases it, so a later play loads again from the saved
        // position.
        if (activity == this.activity && player != null) {
            player.pause();
        }
    }

    public void onActivityStopped(Activity activity) {
        if (activity == this.activity && player != null) {
            player.pause();
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity && player != null) {
            player.release();
        }
    }
}
