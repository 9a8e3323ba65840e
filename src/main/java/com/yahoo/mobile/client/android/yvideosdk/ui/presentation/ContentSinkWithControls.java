/*
 * Lays out one video container. The constructor adds the fullscreen toggle, attachSurface puts the
 * video surface at index 0, and showOverlay puts the overlay just below the toggle, so from back
 * to front the order is surface, overlay, toggle. The toggle's visibility is recomputed by
 * updateControls whenever the options or the hidden flag change, so both must go through their
 * setters.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;

/**
 * Where a presentation shows the video: the container holds the video surface (child 0), the
 * current state overlay and the fullscreen toggle.
 */
public class ContentSinkWithControls {
    private final FrameLayout container;
    private final ImageButton fullscreenToggle;
    private View overlayView;
    private YVideoPlayerControlOptions controlOptions = YVideoPlayerControlOptions.builder().build();
    /**
     * When true, hides the toggle whatever the control options allow.
     */
    private boolean controlsHidden;

    public ContentSinkWithControls(FrameLayout container, View.OnClickListener fullscreenClick) {
        this.container = container;
        fullscreenToggle = new ImageButton(container.getContext());
        fullscreenToggle.setImageResource(android.R.drawable.ic_menu_crop);
        // Zero is a fully transparent colour, so only the icon shows over the video.
        fullscreenToggle.setBackgroundColor(0);
        fullscreenToggle.setOnClickListener(fullscreenClick);
        container.addView(fullscreenToggle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END));
        // Applies the default options at once, so the toggle starts with the right visibility.
        updateControls();
    }

    public FrameLayout getContainer() {
        return container;
    }

    /** Puts the surface view at the bottom of the container (moved here from another sink). */
    void attachSurface(View surface) {
        // A view can have only one parent, and addView throws if the surface still belongs to
        // another sink's container.
        if (surface.getParent() instanceof ViewGroup) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        container.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    /** Shows the overlay's view over the video in place of the previous one; null shows none. */
    public void showOverlay(YCustomOverlay overlay) {
        if (overlayView != null) {
            container.removeView(overlayView);
            overlayView = null;
        }
        if (overlay != null) {
            // render may return null, in which case nothing is added and overlayView stays null.
            overlayView = overlay.render(container);
            if (overlayView != null) {
                if (overlayView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                }
                // Inserting at the toggle's index shifts the toggle up by one, so it stays drawn
                // above the overlay.
                container.addView(overlayView, container.indexOfChild(fullscreenToggle));
            }
        }
    }

    public void setControlOptions(YVideoPlayerControlOptions options) {
        controlOptions = options;
        updateControls();
    }

    public YVideoPlayerControlOptions getControlOptions() {
        return controlOptions;
    }

    public void setControlsHidden(boolean hidden) {
        controlsHidden = hidden;
        updateControls();
    }

    private void updateControls() {
        // GONE rather than INVISIBLE, so a hidden toggle takes no layout space.
        fullscreenToggle.setVisibility(!controlsHidden && controlOptions.isFullScreenToggleVisible() ? View.VISIBLE : View.GONE);
    }
}
