/*
 * Provides a bare video overlay for native in-stream ads that draws no controls: every button,
 * timer and view-update hook is empty. Anchoring discards its children and adds a new transparent
 * RelativeLayout sized to the last values given to setControllerDimensions, so those must be set
 * before setAnchorView. Touches only show or hide the overlay through the parent's show and hide
 * methods. Both show overloads are skipped while the view has no window token.
 */
package com.flurry.android.impl.ads.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FlurryNativeInStreamVideoOverlay extends FlurryVideoOverlay {

    public final Context context;
    /**
     * Not final because setOrReplaceView reassigns it, though only with the listener that
     * setAnchorView already passes in.
     */
    public IFlurryVideoOverlayEvents eventListener;
    public RelativeLayout container;
    /**
     * Both sizes start at zero, so anchoring before setControllerDimensions gives a container of
     * width and height zero.
     */
    public int controllerWidth = 0;
    public int controllerHeight = 0;

    public final List<NativeAsset> nativeAssets;

    public FlurryNativeInStreamVideoOverlay(Context context, IFlurryVideoOverlayEvents eventListener,
                                            List<NativeAsset> nativeAssets, int totalTime) {
        super(context);
        this.context = context;
        this.eventListener = eventListener;
        this.nativeAssets = nativeAssets;
    }

    public FlurryNativeInStreamVideoOverlay(Context context, AttributeSet attrs, IFlurryVideoOverlayEvents eventListener,
                                            List<NativeAsset> nativeAssets, int totalTime) {
        super(context, attrs);
        this.context = context;
        this.eventListener = eventListener;
        this.nativeAssets = nativeAssets;
    }

    @Override
    public void resetView() {
        //empty
    }

    @Override
    public final void setAnchorView(View view) {
        super.setAnchorView(view);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                controllerWidth, controllerHeight);

        // Clears the container from any earlier anchoring, so repeated calls leave exactly one
        // child.
        removeAllViews();

        // setOrReplaceView does not read the view argument. It builds a fresh container, and the
        // next line adds that container.
        setOrReplaceView(container, eventListener, context, frameParams);
        addView(container, frameParams);
    }

    /**
     * Replaces container with a new transparent RelativeLayout of controllerWidth by
     * controllerHeight and reassigns the listener. When context is null, both are left unchanged.
     */
    private void setOrReplaceView(View view, IFlurryVideoOverlayEvents eventListener, Context context, FrameLayout.LayoutParams frameParams) {
        if (context != null) {
            this.eventListener = eventListener;

            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(controllerWidth, controllerHeight);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setLayoutParams(layoutParams);

            container = relativeLayout;
        }
    }

    @Override
    public void screenSizeChanged(int screenWidth, int screenHeight) {
        //empty
    }

    @Override
    public void setControllerDimensions(int controllerWidth, int controllerHeight) {
        this.controllerWidth = controllerWidth;
        this.controllerHeight = controllerHeight;
    }

    @Override
    public void show() {
        // A null window token means the view is not attached to a window, so the call is dropped
        // instead of reaching the parent.
        if (getWindowToken() != null) {
            super.show(0);
        }
    }

    @Override
    public void show(int timeout) {
        if (getWindowToken() != null){
            super.show(timeout);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A press shows the overlay with timeout 0, a release shows it again with timeout 50000,
        // and a cancel hides it. Every event, handled or not, returns true, so the overlay
        // consumes all touches.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                show(0);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                show(50000);
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                hide();
                return true;
            }
            default:{
                return true;
            }
        }
    }

    @Override
    public void updateTimer(float currentSeconds, float totalSeconds) {
        // Empty
    }

    @Override
    public void hidePlayButton() {
        // Empty
    }

    @Override
    public void hidePauseButton() {
        // Empty
    }

    @Override
    public void hideMuteButton() {
        // Empty
    }

    @Override
    public void hideUnmuteButton() {
        // Empty
    }

    @Override
    public void showPlayButton() {
        // Empty
    }

    @Override
    public void showPauseButton() {
        // Empty
    }

    @Override
    public void showMuteButton() {
        // Empty
    }

    @Override
    public void showUnmuteButton() {
        // Empty
    }

    @Override
    public void updateVideoView(int videoPosition) {
        // Empty.
    }
}
