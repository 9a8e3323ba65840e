/*
 * Keeps the activity's screen on while the bound player is playing. bind swaps players by
 * detaching the listener from the old one and turning the flag off if it was playing, then
 * attaching to the new one and turning it on if it is already playing. The inner listener flips
 * the flag on pause and play events, and every toggle goes through the shared
 * YVideoScreenOnManager instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.rule;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.YVideoScreenOnManager;

public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.Rule {

    public final Activity activity;
    public final YVideoScreenOnManager screenManager;
    public final PlaybackListener playbackListener;
    public VDMSPlayer player;

    public KeepScreenOnRule(Activity activity) {
        this.activity = activity;
        this.screenManager = YVideoScreenOnManager.getInstance();
        this.playbackListener = new PlaybackListener();
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        // unused
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        // unused
    }

    @Override
    public boolean videoCanPlay() {
        // This rule never blocks playback; it only reacts to it.
        return true;
    }

    @Override
    public void bind(@Nullable final VDMSPlayer player) {
        // The previous player is cleaned up first so its events can no longer toggle the screen
        // after the switch.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);

            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(false);
            }
        }

        // Null is allowed and simply unbinds, leaving the screen flag off.
        this.player = player;

        if (this.player != null) {
            this.player.addPlaybackEventListener(playbackListener);

            // A player that is already playing when bound gets the screen kept on at once instead
            // of waiting for a playback event.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(true);
            }
        }
    }

    private void toggleScreen(final boolean on) {
        screenManager.toggleKeepScreenOn(activity, on);
    }

    public class PlaybackListener implements PlaybackEventListener {
        /**
         * The private constructor means only the enclosing rule creates it; as an inner class it
         * calls that rule's toggleScreen.
         */
        private PlaybackListener() {}

        @Override
        public void onPaused() {
            toggleScreen(false);
        }

        @Override
        public void onPlaying() {
            toggleScreen(true);
        }
    }
}
