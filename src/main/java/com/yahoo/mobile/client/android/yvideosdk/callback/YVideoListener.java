/*
 * Callbacks a player reports through: the playback position with a message, status changes with an
 * optional content type and messages, metadata as a string-keyed map, and window-state changes,
 * with separate calls for changing and changed.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

import java.util.Map;

/** Playback events of a YVideoPlayer; status values are the YVideoPlayer.STATUS_* codes. */
public interface YVideoListener {
    void onPlaybackPositionChanged(YVideoPlayer videoPlayer, long currentPosition, String message);

    void onPlaybackStatusChanged(YVideoPlayer videoPlayer, int status, @Nullable String contentType, @Nullable String... message);

    void onVideoMetadataAvailable(YVideoPlayer videoPlayer, Map<String, Object> map);

    void onWindowStateChanged(YVideoPlayer videoPlayer, YVideoPlayer.WindowState windowState);

    void onWindowStateChanging(YVideoPlayer videoPlayer, YVideoPlayer.WindowState windowState);
}
