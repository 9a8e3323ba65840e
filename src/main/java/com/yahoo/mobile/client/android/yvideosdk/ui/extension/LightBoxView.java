/*
 * Builds a snapping list of player views inside a frame container, keeps the topmost fully visible
 * item playing, and scrolls to the next item when one finishes. A RecyclerView fed by
 * LightBoxAdapter holds the items, and its scroll listener fades each item by its vertical offset
 * and starts the top video. The PlayerViewEventListener records which position is playing, logs
 * the experience mode and scrolls onward on completion. Orientation changes swap the item layout
 * and scroll direction, then restore the position. A MediaSessionCompat exposes play and pause to
 * the system while in picture-in-picture, and isInPIPMode blocks auto-play and auto-advance during
 * that time. Hosts fill the list through setMediaItems and release the session through onDestroy.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;


import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener;
import com.dratemex.mobile.client.android.player.ui.UiTelemetryManager;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.valsatec.mobile.client.android.opss.ui.OPSSEnableGestureListener;
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.util.List;

public class LightBoxView {
    private static final String TAG = LightBoxView.class.getSimpleName();

    @LayoutRes
    private final int portraitLayoutId, landscapeLayoutId;
    private final FrameLayout containerView;
    private final LinearLayoutManager layoutManager;
    private final CustomRecyclerView recyclerView;
    /**
     * Set by onPlaying and read by onPlayComplete to pick the next item; -1 means no known
     * position.
     */
    private int currentPlayingPosition = -1;
    /**
     * Written only by onPipModeChanged; while true, scrolling does not start the top video and
     * completion does not advance.
     */
    private boolean isInPIPMode = false;
    @Nullable
    private ProgressBar progressBar;
    @Nullable
    private TextView unavailableView;
    private String seedPlayerId;
    private final MediaSessionCompat mediaSessionCompat;
    private final LightBoxAdapter lightboxAdapter;
    /**
     * Pending global-layout listener of the latest scrollToPosition call, or null when none is
     * waiting.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Outcomes of the two-finger long press detected in the container's touch dispatch are routed
     * to showOpssForOutcome.
     */
    private final OnGestureOutcome onGestureOutcome = outcome -> showOpssForOutcome(outcome);
    private final OPSSEnableGestureListener opssEnableGestureListener =
            new OPSSEnableGestureListener(onGestureOutcome);

    /**
     * Attached only while in picture-in-picture: on completion it reports PAUSED to the media
     * session, so a system play tap reaches playPiPVideo, which rewinds a finished video.
     */
    private final PlaybackEventListener pipPlaybackEventListener = new PlaybackEventListener.Base() {
        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        }
    };

    private final PlayerViewEventListener playerViewEventListener = new PlayerViewEventListener() {
        @Override
        public void onPlaying() {
            // Recomputed from the visible views so that onPlayComplete advances from the item
            // actually playing.
            currentPlayingPosition = getCurrentPlayingPosition();

            VDMSPlayer player = getPlayer();
            if (player == null) {
                return;
            }

            // Position 0, or -1 when nothing is found, logs windowed mode; any later item logs
            // lightbox mode.
            if (currentPlayingPosition > 0) {
                player.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null));
            } else {
                player.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.getMode(), null, null));
            }
        }

        @Override
        public void onPlayComplete() {
            //
            // !!! If PiP mode is on, skip to scroll to next video.
            //
            if (isInPIPMode) {
                return;
            }

            int nextVideoPosition = currentPlayingPosition + 1;
            // Advances while a next item exists: with 5 items, completion at 3 scrolls to 4, but
            // completion at 4 (next 5, not < 5) does not scroll.
            if (currentPlayingPosition != -1 &&
                    nextVideoPosition < lightboxAdapter.getItemCount()) {
                smoothScrollToPosition(nextVideoPosition);
                // Reset so that a repeated completion does not scroll again before the next item
                // reports onPlaying.
                currentPlayingPosition = -1;
            }
        }

        private void smoothScrollToPosition(int position) {
            // SNAP_TO_START ends the scroll with the target's top at the list's top, where it
            // becomes the first completely visible item that the scroll listener plays.
            final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(containerView.getContext()) {
                @Override
                public int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }
            };

            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    };

    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    /**
     * Portrait pads the list by the system window insets so items clear the system bars; landscape
     * removes all padding so items fill the screen.
     */
    private static void applyInsetsPadding(Activity activity, View view, WindowInsetsCompat insets) {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            view.setPadding(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /** The insets listener's work: pads view for activity's orientation and passes insets on. */
    public static WindowInsetsCompat applyWindowInsets(Activity activity, View view, WindowInsetsCompat insets) {
        applyInsetsPadding(activity, view, insets);
        return insets;
    }

    /** The gesture listener's outcome callback: shows the OPSS for an OPSS gesture. */
    public static void handleGestureOutcome(LightBoxView lightBoxView, GestureOutcome outcome) {
        lightBoxView.showOpssForOutcome(outcome);
    }

    public LightBoxView(Activity activity, NetworkAutoPlayConnectionRule.Type networkAutoPlayConnectionRuleType,
                        @Nullable String seedPlayerId, @LayoutRes int portraitLayoutId, @LayoutRes int landscapeLayoutId) {
        this.portraitLayoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;

        // The callback maps system play and pause requests onto the current player and reports the
        // new state back to the session.
        mediaSessionCompat = new MediaSessionCompat(activity, TAG);
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                playPiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
            }

            @Override
            public void onPause() {
                super.onPause();
                pausePiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);

            }
        });

        // Every touch is shown to the gesture listener before normal dispatch; its return value is
        // ignored, so child touch handling is unchanged.
        containerView = new FrameLayout(activity){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                opssEnableGestureListener.isEventTwoFingerLongPress(ev);
                return super.dispatchTouchEvent(ev);
            }
        };

        recyclerView = new CustomRecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);

        recyclerView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(layoutManager);

        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, (v, insets) -> {
            applyInsetsPadding(activity, v, insets);
            return insets;
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Rect contentRect = new Rect();

            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Orientation is read on every call, so offsets follow the current orientation
                // after a rotation.
                Configuration configuration = activity.getResources().getConfiguration();

                // Exclude Screen edge from List items when lightbox layout
                // is on the portrait mode
                if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    if (contentRect.isEmpty()) {
                        WindowUtils.getContentGlobalVisibleRect(activity, contentRect);
                    }
                    int position = parent.getChildAdapterPosition(view);
                    // Example with 5 items in portrait: positions 0 to 3 get a 16dp bottom gap and
                    // position 4 gets half its own height, such as 300px for a 600px view; a lone
                    // item at position 0 gets 16dp.
                    if (position != 0 && (position + 1) == lightboxAdapter.getItemCount()) {
                        outRect.set(0, 0, 0, view.getHeight() / 2);
                    } else {
                        outRect.set(0, 0, 0,
                                com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                    }
                } else {
                    // In landscape the base class supplies the offsets, so items get no extra
                    // gaps.
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int lightBoxHeight = recyclerView.getHeight();

                // Update each item's cover overlay alpha value based on
                // player view's top y cord and height.
                // Note: overlay alpha value max out at 0.9
                for (int poisition = firstVisiblePosition; poisition <= lastVisiblePosition; poisition++) {
                    View view = layoutManager.findViewByPosition(poisition);
                    if (view != null) {
                        View overlay = view.findViewById(R.id.fade_overlay);
                        if (overlay != null) {
                            // Example: list 1000px tall, item top at 300 gives 0.3; top 0 gives a
                            // fully transparent overlay; top 950 gives 0.95, capped to 0.9.
                            float alpha = (float) view.getTop() / (float) lightBoxHeight;
                            overlay.setAlpha(Math.min(alpha, 0.9f) );
                        }
                    }
                }

                // Runs on every scroll callback, so the top item starts as soon as it becomes
                // completely visible.
                playTopVideoInLightBoxAlways();
            }

            /**
             * Always ensure top video is playing
             */
            private void playTopVideoInLightBoxAlways() {
                // -1 when no item is fully on screen, such as mid-scroll with two partly visible
                // items.
                final int top = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (top == -1) {
                    return;
                }
                View view = layoutManager.findViewByPosition(top);
                VDMSPlayer player = getPlayer(view);

                if (isInPIPMode || player == null) {
                    return;
                }
                player.play();
            }

            private boolean checkIfPlayerView(View view) {
                return view instanceof PlayerView;
            }

            // True only for a PlayerView whose player is non-null; getPlayer below uses it to
            // return that player or null.
            private boolean checkIfPlayerIsNull(View view) {
                return checkIfPlayerView(view) && ((PlayerView) view).getPlayer() != null;
            }

            private VDMSPlayer getPlayer(View view) {
                if (checkIfPlayerIsNull(view)) {
                    return ((PlayerView) view).getPlayer();
                }
                return null;
            }
        });

        // The item layout is chosen from the orientation at construction; onConfigurationChanged
        // swaps it later.
        int playerLayout = isPortraitOrientation(activity.getResources().getConfiguration())
                ? portraitLayoutId : landscapeLayoutId;
        lightboxAdapter = new LightBoxAdapter(networkAutoPlayConnectionRuleType, seedPlayerId, playerLayout, playerViewEventListener);
        recyclerView.setAdapter(lightboxAdapter);

        new TopSnapHelper().attachToRecyclerView(recyclerView);

        // With no seed id, an indeterminate spinner is centered in the container until
        // setMediaItems supplies the list.
        if (seedPlayerId == null) {
            progressBar = new ProgressBar(activity);
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progressBar.setIndeterminate(true);
            containerView.addView(progressBar);
        }

        this.seedPlayerId = seedPlayerId;
        containerView.addView(recyclerView);
    }

    @Nullable
    private VDMSPlayer getPlayer() {
        PlayerView playerView = getCurrentPlayerView();
        return playerView != null ? playerView.getPlayer() : null;
    }

    private void pausePiPVideo() {
        VDMSPlayer player = getPlayer();
        if (player != null) {
            player.pause();
            uiTelemetryManager.logPlayPauseTap(player, false);
        }
    }

    private void playPiPVideo() {
        VDMSPlayer player = getPlayer();
        if (player != null) {
            // A finished video is rewound to 0 so play restarts it instead of staying at its end.
            if (player.getEngineState().inCompleteState()) {
                player.seek(0);
            }
            player.play();
            uiTelemetryManager.logPlayPauseTap(player, true);
        }
    }

    private void setMediaSessionState(int state) {
        // Position is reported as unknown with speed 0, and the actions advertise play, pause and
        // play/pause so system controls offer both.
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);

        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE;

        playbackstateBuilder.setActions(actions);
        mediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    private boolean isPortraitOrientation(Configuration configuration) {
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Nullable
    public PlayerView getCurrentPlayerView() {
        int position = getCurrentPlayingPosition();
        View view = layoutManager.findViewByPosition(position);
        return (PlayerView) view;
    }

    /**
     * Example: visible items 2 to 4 with item 3 playing returns 3; with none playing it returns 2;
     * with no items the layout manager yields -1.
     */
    public int getCurrentPlayingPosition() {
        final int from = layoutManager.findFirstVisibleItemPosition();
        final int to = layoutManager.findLastVisibleItemPosition();
        // Find out the first video player view that is still in playing state
        for ( int position = from; position <= to; position++ ) {
            final View view = layoutManager.findViewByPosition(position);
            if (view instanceof PlayerView) {
                VDMSPlayer player = ((PlayerView) view).getPlayer();
                if (player != null && player.getEngineState().inPlayingState()) {
                    return position;
                }
            }
        }

        // If some video players are still not initialized, use the first visible item position
        final int set = layoutManager.findFirstVisibleItemPosition();
        if (set != -1) {
            return set;
        }

        return from;
    }

    public List<MediaItem> getMediaItems() {
        return lightboxAdapter.getMediaItems();
    }

    public View getView() {
        return containerView;
    }

    public void hideControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.hideControls();
        }
    }

    /**
     * The position is captured before the layout and orientation change and restored by
     * scrollToPosition afterwards, since the list is laid out anew.
     */
    public void onConfigurationChanged(Configuration configuration) {
        hideControls();
        int itemPosition = getCurrentPlayingPosition();
        if (isPortraitOrientation(configuration)) {
            lightboxAdapter.setPlayerLayoutRes(portraitLayoutId);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Portrait logs LIGHTBOX screen mode, landscape logs FULLSCREEN; vertical scrolling is
            // turned off while the list runs horizontally.
            if (getPlayer() != null) {
                getPlayer().logEvent(new ScreenModeUpdateEvent(ScreenModeE.LIGHTBOX));
            }
            recyclerView.enableVerticalScrolling(true);
        } else {
            lightboxAdapter.setPlayerLayoutRes(landscapeLayoutId);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            if (getPlayer() != null) {
                getPlayer().logEvent(new ScreenModeUpdateEvent(ScreenModeE.FULLSCREEN));
            }
            recyclerView.enableVerticalScrolling(false);
        }
        scrollToPosition(itemPosition);
    }

    public void onDestroy() {
        // The callback is cleared before release so no further play or pause requests reach this
        // view.
        mediaSessionCompat.setCallback(null);
        mediaSessionCompat.release();
    }

    public void onPipModeChanged(boolean isInPIPMode) {
        PlayerView playerView = getCurrentPlayerView();
        // The mode is recorded before the player is touched, so scroll and completion handlers see
        // the new mode.
        this.isInPIPMode = isInPIPMode;

        boolean paused = false;
        if (playerView != null && playerView.getPlayer() != null) {
            VDMSPlayer player = playerView.getPlayer();
            // Only a paused engine reports PAUSED to the session below; playing and completed
            // states both report PLAYING.
            paused = player.getEngineState().inPausedState();

            if (isInPIPMode) {
                // Entering picture-in-picture attaches the completion listener; leaving detaches
                // it and logs lightbox mode again.
                player.addPlaybackEventListener(pipPlaybackEventListener);
            } else {
                player.removePlaybackEventListener(pipPlaybackEventListener);
                player.logEvent(new ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.LIGHT_BOX_EXP_MODE.getMode(), null, null));
            }
        }

        if (paused) {
            // Video is paused
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            // Timeline reaches end point, or video is playing
            setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
        }

        // The session is active only while in picture-in-picture, so system controls appear only
        // then.
        mediaSessionCompat.setActive(isInPIPMode);
    }

    /**
     * Scrolls so the item's top aligns with the list's top, then re-applies that scroll on every
     * global layout until the item is the first completely visible one, after which the listener
     * unregisters itself.
     */
    public void scrollToPosition(final int itemPosition) {
        if (recyclerView.getAdapter() == null) {
            return;
        }

        Log.d(TAG, "###: Scrolling to position: " + itemPosition);

        if (layoutListener != null) {
            // Any listener from an earlier call is removed first, so only the latest target is
            // chased.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A listener already replaced or finished does nothing if a layout pass still
                // reaches it.
                if (layoutListener != null) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == itemPosition) {
                        layoutListener = null;
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                }
            }
        };

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);
    }

    /**
     * Example: an empty list removes the spinner and centers the unavailable text; a later
     * non-empty list removes the text; repeated empty lists never add a second text view.
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        lightboxAdapter.setMediaItems(mediaItems);
        if (progressBar != null) {
            containerView.removeView(progressBar);
        }
        // No item: the video asked for is not known to the video server, and the lightbox says so.
        if (mediaItems.isEmpty() && unavailableView == null) {
            unavailableView = new TextView(containerView.getContext());
            unavailableView.setText(R.string.yahoo_videosdk_lightbox_video_unavailable);
            unavailableView.setTextColor(Color.WHITE);
            unavailableView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            containerView.addView(unavailableView);
        } else if (!mediaItems.isEmpty() && unavailableView != null) {
            containerView.removeView(unavailableView);
            unavailableView = null;
        }
    }

    public void showControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.showControls(true);
        }
    }

    /**
     * Only the OPSS outcome acts, and only when a current player view exists; other outcomes are
     * ignored.
     */
    private void showOpssForOutcome(GestureOutcome outcome) {
        // Show OPSS if settings enabled.
        if (outcome == GestureOutcome.OPSS) {
            PlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.showOpss();
            }
        }
    }
}
