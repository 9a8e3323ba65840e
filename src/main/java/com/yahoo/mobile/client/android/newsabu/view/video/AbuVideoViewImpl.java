/*
 * Lays out the app controls over the video in four overlays: a top layer for the live tag, a
 * vertically centered layer for previous/next, a bottom-start horizontal bar for mute, share and
 * PiP, and a top-end cast icon. attach gives each control its container and adds the control's
 * view when that view has no parent; detach removes a view from whatever parent holds it.
 * Visibility rests on pairs of flags: the live tag needs liveTagEnabled and videoLive, and cast
 * needs castEnabled and playerControlEnabled. One fixed click handler unmutes when asked, then
 * forwards the tap to clickListener.
 */
package com.yahoo.mobile.client.android.newsabu.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.video.AbuLiveTagControl;
import com.yahoo.mobile.client.android.newsabu.video.AbuMuteControl;
import com.yahoo.mobile.client.android.newsabu.video.AbuPipControl;
import com.yahoo.mobile.client.android.newsabu.video.AbuPlaybackControl;
import com.yahoo.mobile.client.android.newsabu.video.AbuShareControl;
import com.yahoo.mobile.client.android.newsabu.video.AbuVideoPreNextControl;

/**
 * The app's video view: the video SDK inflates it (layout yahoo_videosdk_view_content) as the container of
 * each presentation and puts the video surface in it as child 0. On top it carries the app controls:
 * live tag, previous/next, mute/share/PiP and the cast button.
 */
public class AbuVideoViewImpl extends FrameLayout {
    private final LinearLayout controlBar;
    private final FrameLayout topLayer;
    private final FrameLayout centerLayer;
    private final ImageView castView;
    private final AbuVideoPreNextControl preNextControl = new AbuVideoPreNextControl();
    private final AbuLiveTagControl liveTagControl = new AbuLiveTagControl();
    private AbuMuteControl muteControl;
    private AbuShareControl shareControl;
    private AbuPipControl pipControl;
    private View.OnClickListener clickListener;
    /**
     * Starts true, so enableCast(true) alone is enough to show the cast icon.
     */
    private boolean playerControlEnabled = true;
    private boolean unMuteOnClick;
    private boolean liveTagEnabled;
    private boolean videoLive;
    /**
     * Starts true, so a PiP control attached before any enablePipControl call is shown.
     */
    private boolean pipControlEnabled = true;
    private boolean castEnabled;

    public AbuVideoViewImpl(Context context) {
        this(context, null);
    }

    public AbuVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        topLayer = new FrameLayout(context);
        // The overlays are added in the order top, center, bar, cast, and FrameLayout draws later
        // children above earlier ones where they overlap.
        addView(topLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        centerLayer = new FrameLayout(context);
        addView(centerLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(controlBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        castView = new ImageView(context);
        int iconPadding = getResources().getDimensionPixelSize(R.dimen.video_controller_icon_padding);
        castView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        castView.setImageResource(android.R.drawable.ic_menu_upload);
        // Hidden until enableCast(true) is called while player controls are enabled.
        castView.setVisibility(View.GONE);
        addView(castView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        attach(preNextControl, centerLayer);
        attach(liveTagControl, topLayer);
        // The live tag starts hidden to match its flags, since liveTagEnabled and videoLive both
        // start false.
        liveTagControl.setIsGone(true);
        // When unMuteOnClick is set and the mute control reports muted, a tap unmutes first and
        // then reaches the listener from setClickListener. A tap with no listener set can still
        // unmute.
        super.setOnClickListener(v -> {
            if (unMuteOnClick && muteControl != null && muteControl.isMute()) {
                muteControl.unMute();
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
    }

    private static void attach(AbuPlaybackControl<?> control, ViewGroup parent) {
        control.onContainerAvailable(parent);
        View view = control.getView();
        // A view that already has a parent is not added again, because addView throws for a child
        // that already has a parent.
        if (view != null && view.getParent() == null) {
            parent.addView(view);
        }
    }

    private static void detach(AbuPlaybackControl<?> control) {
        // Accepts null so that setCustumControllers can detach slots that were empty.
        View view = control != null ? control.getView() : null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public AbuVideoPreNextControl getPreNextControl() {
        return preNextControl;
    }

    public void setVideoId(String videoId) {
        liveTagControl.setVideoUuid(videoId);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** Puts the given controls (null for none) into the control bar in place of the previous ones. */
    public void setCustumControllers(AbuMuteControl mute, AbuShareControl share, AbuPipControl pip) {
        // The old views leave the bar first. The new ones are then added as mute, share, PiP,
        // which becomes their start-to-end order in the horizontal bar.
        detach(muteControl);
        detach(shareControl);
        detach(pipControl);
        muteControl = mute;
        shareControl = share;
        pipControl = pip;
        if (mute != null) {
            attach(mute, controlBar);
        }
        if (share != null) {
            attach(share, controlBar);
        }
        if (pip != null) {
            attach(pip, controlBar);
            // A new PiP control takes the current pipControlEnabled, so an earlier
            // enablePipControl(false) still hides it.
            pip.setIsGone(!pipControlEnabled);
        }
    }

    public void enableLiveTag(boolean enable) {
        liveTagEnabled = enable;
        updateLiveTag();
    }

    public void setIsVideoLive(boolean live) {
        videoLive = live;
        updateLiveTag();
    }

    private void updateLiveTag() {
        // Shown only when both flags are true, whatever the call order: enableLiveTag(true)
        // followed by setIsVideoLive(false) keeps the tag hidden, and a later setIsVideoLive(true)
        // shows it.
        liveTagControl.setIsGone(!(liveTagEnabled && videoLive));
    }

    public void enableCast(boolean enable) {
        castEnabled = enable;
        // Also depends on playerControlEnabled, so enabling cast while the controls are hidden
        // keeps the icon gone until enablePlayerControl(true).
        castView.setVisibility(enable && playerControlEnabled ? View.VISIBLE : View.GONE);
    }

    public void setCastViewClickListener(View.OnClickListener listener) {
        castView.setOnClickListener(listener);
    }

    public void enablePipControl(boolean enable) {
        pipControlEnabled = enable;
        // With no PiP control yet, the flag is only stored and is applied when
        // setCustumControllers attaches one.
        if (pipControl != null) {
            pipControl.setIsGone(!enable);
        }
    }

    /** Shows or hides the app controls (hidden while the video is in PiP). */
    public void enablePlayerControl(boolean enable) {
        playerControlEnabled = enable;
        int visibility = enable ? View.VISIBLE : View.GONE;
        controlBar.setVisibility(visibility);
        centerLayer.setVisibility(visibility);
        // Cast needs both flags; the live tag in topLayer keeps its own visibility here.
        castView.setVisibility(enable && castEnabled ? View.VISIBLE : View.GONE);
    }

    public boolean isPlayControlEnabled() {
        return playerControlEnabled;
    }

    public void setUnMuteOnClick(boolean unMuteOnClick) {
        this.unMuteOnClick = unMuteOnClick;
    }

    public void setVideoSurfaceVisibility(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            // Only TextureView children change. INVISIBLE hides the surface but keeps its layout
            // space, and the overlay layers are not TextureViews, so they stay as they are.
            if (getChildAt(i) instanceof TextureView) {
                getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
