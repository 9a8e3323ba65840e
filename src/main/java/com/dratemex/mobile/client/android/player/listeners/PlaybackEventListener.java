/*
 * Declares the callbacks for a player's lifecycle, from onInitializing and onPreparing through
 * onPlaying and onPaused to onPlayComplete, plus content changes, errors and sizes. Because the
 * defaults are empty, an implementer overrides only the events it needs, and Base gives it a
 * concrete class to extend.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;

/** Playback state changes of a player; every method defaults to doing nothing. */
public interface PlaybackEventListener {
    default void onAudioChanged(long audioSessionId, float volume, float lastVolume) {
    }

    default void onCachedPlaylistAvailable(boolean cachedPlaylistAvailable) {
    }

    default void onContentChanged(int reason, MediaItem nextPlayable, BreakItem nextPlayableBreak) {
    }

    /**
     * Passes both the skipped item and the item that takes its place.
     */
    default void onContentSkipped(MediaItem skippedMediaItem, MediaItem newMediaItem) {
    }

    default void onFatalErrorRetry() {
    }

    default void onFrame() {
    }

    default void onIdle() {
    }

    default void onInitialized() {
    }

    default void onInitializing() {
    }

    default void onLightRayEnabled(boolean enabled) {
    }

    default void onLightRayError(String input) {
    }

    default void onPaused() {
    }

    default void onPlayComplete() {
    }

    default void onPlayIncomplete() {
    }

    default void onPlayInterrupted() {
    }

    default void onPlayRequest() {
    }

    default void onPlaybackBegun() {
    }

    /**
     * Errors arrive here as plain strings, while onPlayerErrorEncountered carries a
     * VDMSPlayerError with an integer errorType.
     */
    default void onPlaybackFatalErrorEncountered(String errorType, String error) {
    }

    default void onPlaybackNonFatalErrorEncountered(String errorType, String error) {
    }

    default void onPlayerErrorEncountered(VDMSPlayerError error) {
    }

    /**
     * Takes height before width, the reverse of onSizeAvailable below, so an override must keep
     * this order.
     */
    default void onPlayerSizeAvailable(long height, long width) {
    }

    default void onPlaying() {
    }

    default void onPrepared() {
    }

    default void onPreparing() {
    }

    default void onRenderedFirstFrame() {
    }

    default void onSizeAvailable(long width, long height) {
    }

    /** Implements every method as a no-op, for subclasses that override a few. */
    class Base implements PlaybackEventListener {
    }
}
