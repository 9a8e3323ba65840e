/*
 * Shows the video in a container added straight to the activity's decor view, so it covers the
 * whole window on a black background. onAttach adds that container when the video moves here, and
 * onDetach removes it when this presentation is popped.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/** The video over the whole window of the activity; popped again when done. */
public class FullscreenPresentation extends InlineVideoPresentation {
    private final Activity activity;
    private boolean shouldFinishActivityOnContentComplete;

    public FullscreenPresentation(Activity activity, String experienceName) {
        // A null parent keeps the container out of any layout until onAttach runs.
        super(activity, null, experienceName);
        this.activity = activity;
        getContainer().setBackgroundColor(Color.BLACK);
    }

    /** When true, the fullscreen view is left as soon as the video completes. */
    public void setShouldFinishActivityOnContentComplete(boolean shouldFinish) {
        shouldFinishActivityOnContentComplete = shouldFinish;
    }

    @Override
    public void setContentState(int newState) {
        super.setContentState(newState);
        // Listeners see the completed state first; pop then does nothing unless this presentation
        // is on top.
        if (newState == YVideoPlayer.STATUS_COMPLETED && shouldFinishActivityOnContentComplete) {
            pop();
        }
    }

    @Override
    protected void onAttach() {
        // An already attached container is skipped, because adding a view that has a parent
        // throws.
        if (getContainer().getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(getContainer(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDetach() {
        if (getContainer().getParent() instanceof ViewGroup) {
            ((ViewGroup) getContainer().getParent()).removeView(getContainer());
        }
    }

    @Override
    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.FULLSCREEN;
    }
}
