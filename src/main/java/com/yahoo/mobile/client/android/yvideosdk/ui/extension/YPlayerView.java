/*
 * A deprecated player view that remembers the InputOptions it was configured with. setInputOptions
 * stores them and sets the media source from their media items, clearMediaSource forgets them, and
 * getInputOptions returns the last stored value or null. Binding simply delegates to the base
 * view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

/**
 * extensions of PlayerView that provide some helper methods
 */
@Deprecated
public class YPlayerView extends UnifiedPlayerView {

    @Nullable
    private InputOptions inputOptions;

    public YPlayerView(Context context) {
        super(context);
    }

    public YPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bind(VDMSPlayer player) {
        super.bind(player);
    }

    @Override
    public void clearMediaSource() {
        super.clearMediaSource();
        // Cleared after the base clear so getInputOptions returns null once no source is set.
        inputOptions = null;
    }

    @Nullable
    public InputOptions getInputOptions() {
        return inputOptions;
    }

    /**
     * The argument is dereferenced for toMediaItems, so it must be non-null.
     */
    public void setInputOptions(InputOptions inputOptions) {
        this.inputOptions = inputOptions;
        setMediaSource(inputOptions.toMediaItems());
    }
}
