/*
 * Builds the player view with the parent builder, using a context wrapped in FujiTheme, and then
 * adjusts the result for Yahoo chrome. Most with* setters pass through to the parent and only
 * narrow the return type for chaining. The fullscreen, poster and pop-out settings are kept in
 * this class instead. build adds the poster layer when asked and rewrites the inflated ids of the
 * controls layout's view stubs. getBottomRowViewStubs puts a fullscreen stub first and rewrites
 * ids across the bottom row, so views these stubs later inflate can be found by the Yahoo chrome
 * ids.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder;
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.YVideoSurfaceLayout;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.List;

public class FujiPlayerViewBuilder extends PlayerViewBuilder {
    /**
     * Set by the overrides below and not passed to the parent; fullscreen is read in
     * getBottomRowViewStubs and poster in build.
     */
    private boolean withFullscreenVisible;
    private boolean withPopOutVisible;
    private boolean withPoster;

    // Maps the inflated ids of the controls layout's view stubs to the Yahoo chrome ids.
    private void convertPlayerViewStubsToYahooIds(PlayerView playerView) {
        // Only direct children of the player view are searched, and the loop does not stop at a
        // match, so with several ControlsLayout children the last one is used.
        ControlsLayout controlsLayout = null;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View view = playerView.getChildAt(i);
            if (view instanceof ControlsLayout) {
                controlsLayout = (ControlsLayout) view;
            }
        }

        if (controlsLayout != null) {
            for (int i = 0; i < controlsLayout.getChildCount(); i++) {
                View view = controlsLayout.getChildAt(i);
                // setInflatedId only affects the view a stub creates when it inflates, so this has
                // to happen before inflation; stubs already replaced by their views fail the
                // instanceof check and are skipped.
                if (view instanceof ViewStub) {
                    ViewStub viewStub = (ViewStub) view;
                    if (viewStub.getInflatedId() == R.id.vdms_player_seek_bar) {
                        viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_seekbar);
                    } else if (viewStub.getInflatedId() == R.id.vdms_player_live_badge) {
                        viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_live_badge);
                    }
                }
            }
        }
    }

    @Override
    public FujiPlayerViewBuilder withClosedCaptionsButton(boolean visible) {
        // The cast relies on the parent returning this builder, which keeps the chain typed as
        // FujiPlayerViewBuilder.
        return (FujiPlayerViewBuilder) super.withClosedCaptionsButton(visible);
    }

    @Override
    public FujiPlayerViewBuilder withErrorView(boolean visible) {
        return (FujiPlayerViewBuilder) super.withErrorView(visible);
    }

    @Override
    public FujiPlayerViewBuilder withFullscreenButton(boolean visible) {
        // The flag is kept here rather than passed to the parent; getBottomRowViewStubs uses it to
        // add the fullscreen stub.
        this.withFullscreenVisible = visible;
        return this;
    }

    @Override
    public FujiPlayerViewBuilder withLiveBadge(boolean visible) {
        return (FujiPlayerViewBuilder) super.withLiveBadge(visible);
    }

    @Override
    public FujiPlayerViewBuilder withLoadingIndicator(boolean visible) {
        return (FujiPlayerViewBuilder) super.withLoadingIndicator(visible);
    }

    @Override
    public FujiPlayerViewBuilder withMultiAudio(boolean visible) {
        return (FujiPlayerViewBuilder) super.withMultiAudio(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlayButton(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlayButton(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlayOrb(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlayOrb(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlaytimeAroundSeekbar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlaytimeAroundSeekbar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPlaytimeUnderSeekbar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withPlaytimeUnderSeekbar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withPoster(boolean visible) {
        // Kept here rather than passed to the parent; build uses it to insert a PosterControlView.
        this.withPoster = visible;
        return this;
    }

    @Override
    public FujiPlayerViewBuilder withSeekBar(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSeekBar(visible);
    }

    @Override
    public FujiPlayerViewBuilder withSeekingEnabled(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSeekingEnabled(visible);
    }

    @Override
    public FujiPlayerViewBuilder withSubtitles(boolean visible) {
        return (FujiPlayerViewBuilder) super.withSubtitles(visible);
    }

    @Override
    public FujiPlayerViewBuilder withVolumeButton(boolean visible) {
        return (FujiPlayerViewBuilder) super.withVolumeButton(visible);
    }

    public FujiPlayerViewBuilder withPopOutVisible(boolean visible) {
        this.withPopOutVisible = visible;
        return this;
    }

    /**
     * Ids from both the player library's R and this SDK's R are matched; the branches are
     * exclusive, so each stub is renamed at most once, and a stub matching none keeps its id.
     */
    private void convertPlayerViewStubsToYahooIds(List<ViewStub> viewStubList) {
        for (ViewStub viewStub : viewStubList) {
            if (viewStub.getInflatedId() == com.yahoo.mobile.client.android.yvideosdk.R.id.play_pause) {
                viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_play_pause);
            } else if (viewStub.getInflatedId() == com.yahoo.mobile.client.android.yvideosdk.R.id.play_time_control) {
                viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_time_remaining);
            } else if (viewStub.getInflatedId() == R.id.mute_unmute_control) {
                viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_mute_unmute);
            } else if (viewStub.getInflatedId() == R.id.control_closed_captions) {
                viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_toggle_closed_captions);
            } else if (viewStub.getInflatedId() == com.yahoo.mobile.client.android.yvideosdk.R.id.control_multi_audio) {
                viewStub.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_multi_audio);
            }
        }
    }

    public FujiPlayerViewBuilder(Context context, FrameLayout.LayoutParams playerViewLayoutParams) {
        // The parent builds with this themed wrapper, so views it creates resolve attributes from
        // FujiTheme.
        super(new ContextThemeWrapper(context, com.yahoo.mobile.client.android.yvideosdk.R.style.FujiTheme), playerViewLayoutParams);
    }

    @Override
    public PlayerView build() {
        PlayerView playerView = super.build();
        // A ViewGroup holds a single hierarchy change listener, so setting this one replaces any
        // listener the view held before.
        playerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {}

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        if (withPoster) {
            PosterControlView controlsView = new PosterControlView(context);
            controlsView.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            controlsView.setId(R.id.vdms_player_poster);
            // Index 0 draws the poster under all other children, and MATCH_PARENT on both axes
            // makes it fill the player.
            playerView.addView(controlsView, 0);
        }

        ControlsLayout controlsLayout = null;
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View view = playerView.getChildAt(i);
            if (view instanceof ControlsLayout) {
                controlsLayout = (ControlsLayout) view;
            }
        }

        // With no controls layout, the player view gets a click listener; setting one also makes
        // the view clickable, and the listener only calls the Embrace pre-click hook.
        if (controlsLayout == null) {
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                }
            });
        }

        // Runs after the poster is added, on the stubs that super.build placed in the controls
        // layout.
        convertPlayerViewStubsToYahooIds(playerView);

        return playerView;
    }

    @NonNull
    @Override
    public VideoSurfaceLayout createVideoSurface() {
        // Supplies the SDK's YVideoSurfaceLayout as the video surface, built from the builder's
        // context.
        return new YVideoSurfaceLayout(context);
    }

    @NonNull
    @Override
    public List<ViewStub> getBottomRowViewStubs() {
        // The parent's list is changed in place and returned, so it has to be mutable.
        List<ViewStub> childViews = super.getBottomRowViewStubs();

        if (withFullscreenVisible) {
            // This stub goes to position 0, ahead of the parent's stubs, with END gravity and the
            // Yahoo full-screen id already set, so the rename pass leaves it alone.
            final ViewStub fullscreenView = new ViewStub(context, com.yahoo.mobile.client.android.yvideosdk.R.layout.player_control_fullscreen);
            fullscreenView.setInflatedId(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_toggle_full_screen);
            setPadding(fullscreenView, 5);
            ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            fullscreenView.setLayoutParams(layoutParams);
            childViews.add(0, fullscreenView);
        }

        // Renaming runs after the fullscreen stub is added and covers the whole row.
        convertPlayerViewStubsToYahooIds(childViews);

        return childViews;
    }

    @NonNull
    @Override
    public ControlsLayout getControlsLayout() {
        // Each call makes a new anonymous ControlsLayout whose performClick just calls the
        // superclass.
        return new ControlsLayout(context) {
            @Override
            public boolean performClick() {
                return super.performClick();
            }
        };
    }
}
