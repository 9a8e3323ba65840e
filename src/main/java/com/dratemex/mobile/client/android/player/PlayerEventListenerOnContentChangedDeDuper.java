/*
 * Sits between the player and one PlaybackEventListener and passes every callback straight through
 * except onContentChanged. That callback is forwarded only when its media item is non-null and the
 * item or the break differs, by reference, from the pair last forwarded. The wrapper keeps that
 * pair in two fields. Every other method calls the same method on the wrapped listener with the
 * same arguments in the same order.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/** Listener wrapper which ensures that onContentChanged() is called only when the item changes. */
public class PlayerEventListenerOnContentChangedDeDuper implements PlaybackEventListener {

    @NonNull
    public final PlaybackEventListener listener;

    /**
     * Last forwarded media item and break. Both start null and change only when a content change
     * is forwarded.
     */
    public MediaItem mediaItem = null;
    public BreakItem breakItem = null;

    public PlayerEventListenerOnContentChangedDeDuper(@NonNull final PlaybackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioChanged(final long audioSessionId, final float volume, final float lastVolume) {
        listener.onAudioChanged(audioSessionId, volume, lastVolume);
    }

    @Override
    public void onCachedPlaylistAvailable(final boolean cachedPlaylistAvailable) {
        listener.onCachedPlaylistAvailable(cachedPlaylistAvailable);
    }

    /**
     * Identity, not equals, decides duplicates. Example: (A, null) is forwarded and a second (A,
     * null) is dropped. (A, B) is then forwarded because the break differs. A call with a null
     * item is dropped without touching the stored pair, so (A, B) after it is still a duplicate.
     */
    @Override
    public void onContentChanged(final int reason,
                                 final MediaItem nextPlayable, final BreakItem nextPlayableBreak) {
        // Save the new playable item if it isn't null. Don't pass to the callee for dupe items.
        if (nextPlayable == null ||
            (nextPlayable == this.mediaItem && nextPlayableBreak == this.breakItem)) {
            return;
        }
        // The pair is stored before forwarding, so if the wrapped listener re-enters
        // onContentChanged with the same pair, that call is already treated as a duplicate.
        this.breakItem = nextPlayableBreak;
        this.mediaItem = nextPlayable;
        listener.onContentChanged(reason, nextPlayable, nextPlayableBreak);
    }

    @Override
    public void onContentSkipped(final MediaItem skippedMediaItem, final MediaItem newMediaItem) {
        listener.onContentSkipped(skippedMediaItem, newMediaItem);
    }

    @Override
    public void onFatalErrorRetry() {
        listener.onFatalErrorRetry();
    }

    @Override
    public void onFrame() {
        listener.onFrame();
    }

    @Override
    public void onIdle() {
        listener.onIdle();
    }

    @Override
    public void onInitialized() {
        listener.onInitialized();
    }

    @Override
    public void onInitializing() {
        listener.onInitializing();
    }

    @Override
    public void onLightRayEnabled(final boolean enabled) {
        listener.onLightRayEnabled(enabled);
    }

    @Override
    public void onLightRayError(final String input) {
        listener.onLightRayError(input);
    }

    @Override
    public void onPaused() {
        listener.onPaused();
    }

    @Override
    public void onPlayComplete() {
        listener.onPlayComplete();
    }

    @Override
    public void onPlayIncomplete() {
        listener.onPlayIncomplete();
    }

    @Override
    public void onPlayInterrupted() {
        listener.onPlayInterrupted();
    }

    @Override
    public void onPlayRequest() {
        listener.onPlayRequest();
    }

    @Override
    public void onPlaybackBegun() {
        listener.onPlaybackBegun();
    }

    @Override
    public void onPlaybackFatalErrorEncountered(
            final String errorType, final String error) {

        listener.onPlaybackFatalErrorEncountered(errorType, error);

    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(
            final String errorType, final String error) {

        listener.onPlaybackNonFatalErrorEncountered(errorType, error);

    }

    /**
     * Height comes before width here, while onSizeAvailable takes width first; each forwards its
     * arguments unchanged.
     */
    @Override
    public void onPlayerSizeAvailable(final long height, final long width) {
        listener.onPlayerSizeAvailable(height, width);
    }

    @Override
    public void onPlaying() {
        listener.onPlaying();
    }

    @Override
    public void onPrepared() {
        listener.onPrepared();
    }

    @Override
    public void onPreparing() {
        listener.onPreparing();
    }

    @Override
    public void onRenderedFirstFrame() {
        listener.onRenderedFirstFrame();
    }

    @Override
    public void onSizeAvailable(final long width, final long height) {
        listener.onSizeAvailable(width, height);
    }
}
