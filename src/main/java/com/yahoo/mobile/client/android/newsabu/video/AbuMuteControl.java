/*
 * Provides a mute toggle button for a video player, keeping its own flag in step with the player,
 * the button's selected state and an optional listener. The constructor unmutes the player so the
 * flag starts false and matches. mute(), unMute() and clicks all go through two internal methods
 * that return early when already in the requested state, so the listener hears only real changes
 * and learns whether a user click caused them.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

public class AbuMuteControl extends AbuPlaybackControl<ImageView> implements View.OnClickListener {

    private boolean mute;
    private YVideoPlayer yVideoPlayer;

    public interface MuteStateChangeListener {
        void onStateChange(boolean mute, boolean userClick);
    }

    private MuteStateChangeListener muteStateChangeListener;

    public AbuMuteControl(@NonNull YVideoPlayer yVideoPlayer) {
        this.yVideoPlayer = yVideoPlayer;
        mute = false;
        yVideoPlayer.unmute();
    }

    private void muteInternal(boolean userClick) {
        if (mute) {
            return;
        }
        mute = true;
        yVideoPlayer.mute();
        // The view may not be inflated yet; inflateView reads mute, so a later button still shows
        // the current state.
        ImageView imageView = getView();
        if (imageView != null) {
            imageView.setSelected(mute);
        }
        if (muteStateChangeListener != null) {
            muteStateChangeListener.onStateChange(mute, userClick);
        }
    }

    private void unMuteInternal(boolean userClick) {
        if (!mute) {
            return;
        }
        mute = false;
        yVideoPlayer.unmute();
        ImageView imageView = getView();
        if (imageView != null) {
            imageView.setSelected(mute);
        }
        if (muteStateChangeListener != null) {
            muteStateChangeListener.onStateChange(mute, userClick);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void mute() {
        muteInternal(false);
    }

    @Override
    public void onClick(View v) {
        if (mute) {
            // click mute button, u-m
            unMuteInternal(true);
        } else {
            // click mute button, m-u
            muteInternal(true);
        }
    }

    public void setStateChangeListener(MuteStateChangeListener listener) {
        this.muteStateChangeListener = listener;
    }

    public void unMute() {
        unMuteInternal(false);
    }

    @NonNull
    @Override
    public ImageView inflateView(@NonNull ViewGroup container) {
        ImageView muteButton = new ImageView(container.getContext());
        int paddingHorizontal = container.getResources().getDimensionPixelSize(R.dimen.video_controller_padding_horizontal);
        int paddingVertical = container.getResources().getDimensionPixelSize(R.dimen.video_controller_padding_vertical);
        int iconPadding = container.getResources().getDimensionPixelSize(R.dimen.video_controller_icon_padding);
        // Icon padding goes on the left and top, controller padding on the right and bottom.
        muteButton.setPadding(iconPadding, iconPadding, paddingHorizontal, paddingVertical);
        muteButton.setImageResource(R.drawable.ic_video_mute);
        muteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        muteButton.setSelected(mute);
        muteButton.setOnClickListener(this);
        return muteButton;
    }
}
