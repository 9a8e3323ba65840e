package com.dratemex.mobile.client.android.player.ui.behaviors;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

/** A player view behavior that plays and pauses its player by a set of rules. */
public interface AutoManagedPlayerViewBehavior {

    /** One condition of automatic playback, bound to the view's player and told of the view's attach state. */
    interface Rule {
        void bind(VDMSPlayer player);

        void onViewAttachedToWindow(PlayerView playerView);

        void onViewDetachedFromWindow(PlayerView playerView);

        /** False while this rule keeps the video from playing. */
        boolean videoCanPlay();

        /** The fragment holding the view was paused. */
        default void fragmentPaused() {
        }

        /** The fragment holding the view was resumed. */
        default void fragmentResumed() {
        }
    }

    /** What the rules use to start and stop playback. */
    interface AutoPlayControls {
        void play();

        void pause();
    }
}
