/*
 * Sizes the video surface from the current item's aspect ratio, re-evaluating it on bind and on
 * every content change. Only SapiMediaItem ratios size the view; any other item resets it. Size
 * reports from the player are dropped while a break item plays, and updateViewRatio calls the base
 * directly so its own sizing still applies.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

public class YVideoSurfaceLayout extends VideoSurfaceLayout {

    /**
     * Fixed reference width; the height is derived from it and the item's aspect ratio.
     */
    public static final int DEFAULT_WIDTH = 1920;

    public YVideoSurfaceLayout(@NonNull Context context) {
        super(context);
    }

    public YVideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        super.bind(player);
        // Unbinding with a null player passes null, which resets the view.
        updateViewRatio(player == null ? null : player.getCurrentMediaItem());
    }

    @Override
    public void onContentChanged(int state, MediaItem oldMediaItem, BreakItem oldBreakItem) {
        super.onContentChanged(state, oldMediaItem, oldBreakItem);
        if (player != null) {
            updateViewRatio(player.getCurrentMediaItem());
        }
    }

    @Override
    public void onSizeChange(final int width, final int height, int pixelWidthHeightRatio) {
        // Size changes are ignored while a break item is playing
        if (player != null && player.getCurrentBreakItem() != null) {
            // While a break item is current, the base class never sees the size, so the main
            // content's ratio stays in effect.
            return;
        }
        super.onSizeChange(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void updateViewRatio(MediaItem mediaItem) {
        if (mediaItem instanceof SapiMediaItem) {
            SapiMediaItem sapiMediaItem = (SapiMediaItem)mediaItem;
            float sapiVideoRatio = sapiMediaItem.getAspectRatio();
            // A ratio of 0 is skipped, leaving the previous size in place.
            if (0 != sapiVideoRatio) {
                final int width = (int)(DEFAULT_WIDTH);
                // Example: ratio 1.7778 (16:9) gives 1/1.7778*1920, about 1080; ratio 0.5625
                // (9:16) gives 3413 after truncation.
                final int height = (int)(1 / sapiVideoRatio * width);
                // Call the base implementation directly to skip the break item check
                super.onSizeChange(width, height, 0);
            }
        } else {
            // A null item or one that is not a SapiMediaItem resets the view.
            resetView();
        }
    }
}
