/*
 * Covers a video that is being cast with a black, clickable frame. The frame holds a dimmed,
 * center-cropped preview image and a centered white message. Callers set the image through an
 * ImageFetcher and set the text separately.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.util.ImageFetcher;

/** Shown over a video that is playing on the cast device: its preview image and the cast message. */
public class AbuCastPlaceholderView extends FrameLayout {
    private final ImageView image;
    private final TextView message;

    public AbuCastPlaceholderView(Context context) {
        super(context);
        setBackgroundResource(R.color.black);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // At 40% opacity over the black background the preview is darkened, so the white message
        // stays readable.
        image.setAlpha(0.4f);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        addView(message, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A clickable view takes the touches, so taps do not reach the player views beneath it.
        setClickable(true);
    }

    public void setImage(ImageFetcher imageFetcher, String url) {
        // A null or empty url clears the image, so an earlier video's preview does not stay
        // behind.
        if (url != null && !url.isEmpty()) {
            imageFetcher.displayImage(url, image);
        } else {
            image.setImageDrawable(null);
        }
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
