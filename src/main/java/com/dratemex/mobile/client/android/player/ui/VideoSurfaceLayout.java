package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * The frame of a player's video: it takes the largest size that fits its bounds at the video's
 * aspect ratio, known from the player's size reports, and fills its bounds while none is known.
 */
public class VideoSurfaceLayout extends FrameLayout implements IPlayerControl, PlaybackEventListener {

    @Nullable
    protected VDMSPlayer player;

    /** Width over height of the video; 0 while unknown. */
    private float aspectRatio;

    public VideoSurfaceLayout(@NonNull Context context) {
        super(context);
    }

    public VideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addPlaybackEventListener(this);
        }
    }

    @Override
    public void onContentChanged(int state, MediaItem oldMediaItem, BreakItem oldBreakItem) {
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        onSizeChange((int) width, (int) height, 0);
    }

    /**
     * The video is width x height; a positive pixelWidthHeightRatio stretches its width by that
     * factor.
     */
    public void onSizeChange(int width, int height, int pixelWidthHeightRatio) {
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = (float) width / height;
        if (pixelWidthHeightRatio > 0) {
            ratio *= pixelWidthHeightRatio;
        }
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    /** Takes the aspect ratio from the media item when it knows one; this base knows none. */
    public void updateViewRatio(MediaItem mediaItem) {
        resetView();
    }

    /** Forgets the video's aspect ratio, so the frame fills its bounds again. */
    public void resetView() {
        if (aspectRatio != 0) {
            aspectRatio = 0;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        if ((float) width / height > aspectRatio) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
