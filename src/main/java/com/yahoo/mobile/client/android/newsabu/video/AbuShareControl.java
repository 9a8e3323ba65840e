/*
 * Builds the share button of the playback controls as a padded ImageView with the platform share
 * icon. Its clicks go to the most recently set listener.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;

/** Share button of the video controls; the click goes to the listener set by the video manager. */
public class AbuShareControl extends AbuPlaybackControl<ImageView> {
    private View.OnClickListener onClickListener;

    /**
     * The listener is kept for a view inflated later, and is applied now if the button is already
     * there.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        ImageView view = getView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @NonNull
    @Override
    public ImageView inflateView(@NonNull ViewGroup container) {
        ImageView shareButton = new ImageView(container.getContext());
        // Uses the same padding dimension as the other control icons, so the buttons line up.
        int iconPadding = container.getResources().getDimensionPixelSize(R.dimen.video_controller_icon_padding);
        shareButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        shareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shareButton.setOnClickListener(onClickListener);
        return shareButton;
    }
}
