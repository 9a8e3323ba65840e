package com.dratemex.mobile.client.android.player;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.log.Breadcrumbing;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoFrameMetadataListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import java.util.List;
import java.util.Set;

/**
 * A unified media player API across multiple backend playback engines.
 */
public interface VDMSPlayer extends Breadcrumbing {

    /**
     * Sets playback surface for all video renderers
     *
     * @param playbackSurface which could be either {@link SurfaceView} or {@link TextureView} or
     *     {@code null}
     */
    void setPlaybackSurface(@Nullable PlaybackSurface playbackSurface);

    /**
     * Sets the {@link AdViewProvider}.
     *
     * @param adViewProvider The {@link AdViewProvider}, or {@code null} if there's no
     *     valid AdViewProvider instance.
     */
    void setAdViewProvider(@Nullable AdViewProvider adViewProvider);

    /**
     * Gets the {@link PlaybackSurface}.
     *
     * @return The value set using {@link #setPlaybackSurface} or {@code null} if not set yet.
     */
    @Nullable
    PlaybackSurface getPlaybackSurface();

    // USABILITY API

    /** Use this method to begin or resume playback. */
    void play();

    /** Use this method to pause the playback. */
    void pause();

    /** Stops the playback. */
    void stop();

    /**
     * Use this method to seek to a specific playback position.
     *
     * @param positionMs position in milliseconds
     */
    void seek(long positionMs);

    /**
     * Checks if playback has started.
     *
     * @return true if playback has begun
     */
    boolean hasPlaybackBegun();

    /** Checks if SDK is buffering for the first time. */
    boolean isInitiallyBuffering();

    /** Checks if SDK is ready for playback. */
    boolean isPlaybackReady();

    /** Checks if the current content is live. */
    boolean isLive();

    /** Checks if the player is ready for a new data source. */
    boolean isReadyToSetDataSource();

    /** Prepares the player for its view being detached. */
    void prepareForViewDetach();

    /**
     * Prepares the player to play from the given position.
     *
     * @param startPositionMs the position where playback will start in milliseconds.
     */
    void prepareToPlay(long startPositionMs);

    /**
     * Prepares the player to play from the given window and position.
     *
     * @param windowIndex     the index of the windows to start playing.
     * @param startPositionMs the position where playback will start in milliseconds.
     */
    void prepareToPlay(final int windowIndex, final long startPositionMs);

    /**
     * Sets a single media item as the source of the player.
     *
     * @param mediaItem the media item to play
     */
    void setSource(MediaItem mediaItem);

    /**
     * Sets a list of media items as the source of the player.
     *
     * @param mediaItems the media items to play
     */
    void setSource(List<MediaItem> mediaItems);

    /** Use this method to set {@code true} if you want playback to automatically start. */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Checks if playback will automatically begin when the engine is prepared
     *
     * @return true if playback is set to start when engine is prepared
     */
    boolean getPlayWhenReady();

    /** Sets the player repeat mode. */
    void setRepeat(boolean repeat);

    /**
     * Sets the maximum bitrate for ads.
     *
     * @param maxAdsBitRateBps value in bits per second
     */
    void setMaxAdsBitRateBps(int maxAdsBitRateBps);

    /**
     * Sets the maximum bitrate for playback.
     *
     * @param maxBitrateBitsPerSecond value in bits per second
     */
    void setMaxBitrate(int maxBitrateBitsPerSecond);

    /**
     * Get the max bitrate set by {@link #setMaxBitrate(int)}
     *
     * @return max bitrate in bits per second
     */
    long getMaxBitrateBps();

    /** Returns the indicated bitrate of the current track in bits per second. */
    long getCurrentIndicatedBitRateBps();

    /** Returns the observed bitrate in bits per second. */
    long getCurrentObservedBitRateBps();

    /**
     * Returns the duration of the current content being played.
     *
     * @return playback duration in milliseconds
     */
    long getDurationMs();

    /**
     * Returns the current playback position.
     *
     * @return current playback position in milliseconds
     */
    long getCurrentPositionMs();

    /**
     * Get the underlying player's position.
     *
     * @return current playback position in milliseconds
     */
    long getUnderlyingPlayerCurrentPositionMs();

    /**
     * Get the default position of a window.
     *
     * @return the default position in milliseconds
     */
    long getWindowDefaultPositionMs();

    /**
     * Get the start time of a window.
     *
     * @return the start time in milliseconds
     */
    long getWindowStartTimeMs();

    /**
     * Set the global audio level for the player.
     *
     * @param level The audio level to set on the player
     */
    void setAudioLevel(@FloatRange(from = 0.0, to = 1.0) float level);

    /**
     * Get the audio level of player that is previously set in {@link #setAudioLevel(float)}
     *
     * @return The audio level as a float in the range 0..1
     */
    float getAudioLevel();

    /** Clears the video surface. */
    void clearVideoSurface();

    /**
     * Sets {@link Surface} which can be displayed by the renderers.
     *
     * @param surface Usually the surface of a {@link android.view.TextureView}, {@link
     *     android.view.SurfaceView}.
     */
    void setVideoSurface(Surface surface);

    /**
     * Clear {@link Surface} which can be displayed by the renderers.
     *
     * @param surface Usually the surface of a {@link android.view.TextureView}, {@link
     *     android.view.SurfaceView}.
     */
    void clearVideoSurface(Surface surface);

    /**
     * Sets {@link SurfaceHolder} which can be displayed by the renderers.
     *
     * @param surfaceHolder The surface holder.
     */
    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Clears the current {@link SurfaceHolder} which can be displayed by the renderers.
     *
     * @param surfaceHolder The surface holder.
     */
    void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Sets {@link SurfaceView} which can be displayed by the renderers.
     *
     * @param surfaceView A {@link SurfaceView}.
     */
    void setVideoSurfaceView(SurfaceView surfaceView);

    /**
     * Set {@link TextureView} which can be displayed by the renderers
     *
     * @param textureView A {@link TextureView}
     */
    void setVideoTextureView(TextureView textureView);

    /**
     * Counterpart of setVideoSurfaceView. It takes the SurfaceView to clear, just as
     * clearVideoSurface(Surface) and clearVideoSurfaceHolder take the object to clear.
     * clearVideoSurface() with no argument clears the video surface without naming a view.
     */
    void clearVideoSurfaceView(SurfaceView surfaceView);

    /**
     * Counterpart of setVideoTextureView. It takes the TextureView to clear, matching the other
     * clear methods that take the object being removed.
     */
    void clearVideoTextureView(TextureView textureView);

    /**
     * Fetches a bitmap of the current video frame.
     *
     * @param listener receives the fetched bitmap
     * @param size the requested bitmap size
     */
    void getCurrentBitmap(BitmapFetchTask.Listener listener, int size);

    /**
     * Sets the playback parameters.
     *
     * @param playbackParameter The parameters to set on the player
     */
    void setPlaybackParameter(PlaybackParameters playbackParameter);

    /** Gets the duration that the player has buffered in milliseconds */
    long getBufferedDurationMs();

    /** Gets the duration that ad break has watched in milliseconds */
    long getDurationWatchedMs();

    /** returns true if the player is muted */
    boolean isMuted();

    /** Returns true if the content is protected. */
    boolean isContentProtected();

    /**
     * Returns the id of this player instance.
     *
     * @return the player id
     */
    String getPlayerId();

    /** Releases the player. */
    void release();

    /** returns true if the player has already been released */
    boolean isReleased();

    /** Returns the type of the current content. */
    int getCurrentContentType();

    /**
     * call this method to set {@link PlayerConfig} properties.
     *
     * @param playerConfig to set
     */
    void setPlayerConfig(PlayerConfig playerConfig);

    /**
     * Skips to the next video.
     *
     * @param positionMs player's playback position
     */
    void skipNextVideo(long positionMs);

    /**
     * Skips to the previous video.
     *
     * @param positionMs player's playback position
     */
    void skipPreviousVideo(long positionMs);

    /**
     * Instructs the player to jump to video at provided positionMs.
     *
     * @param videoIndex video index position to skip to.
     * @param positionMs player's playback position in milliseconds.
     * @return enum {@link JumpToVideoStatus} indicating the status of the jump.
     */
    JumpToVideoStatus jumpToVideo(int videoIndex, long positionMs);

    /** Retry playback from the current position of the currently active item. */
    void retry();

    /** Returns true if an ad is playing. */
    boolean isPlayingAd();

    /**
     * Returns the index of the current ad group.
     * @return ad group index
     */
    int getAdGroupIndex();

    /**
     * Returns the number of ad groups.
     * @return ad group count
     */
    int getAdGroupCount();

    /**
     * Skips the current ad.
     */
    void skipAd();

    /**
     * Returns the provider of ad break times and their watched state.
     */
    AdBreaksProvider getAdBreaks();

    /**
     * Extracts and returns list of player's audio tracks
     */
    List<MediaTrack> getAudioTracks();

    /**
     * Selects the given media track.
     * @param mediaTrack the track to select
     */
    void updateWithMediaTrack(MediaTrack mediaTrack);

    /**
     * Extracts and returns the language of the active audio track
     */
    String getCurrentAudioLanguage();

    /**
     * Extracts and returns all available audio languages
     */
    Set<String> getAudioLanguages();

    /**
     * Updates the user-preferred audio language
     * @param language the preferred language
     */
    void updatePreferredAudioLanguage(String language);

    /** Returns true if the first video frame has been rendered. */
    boolean renderedFirstFrame();

    /** Returns the number of dropped video frames. */
    int getDroppedFrameCount();

    /** Enables connection to an app's running MediaSession */
    void connectToMediaSession(MediaSessionCompat mediaSession);

    /**
     * Sets the listener to be used to extract media information.
     *
     * @param listener The listener
     */
    void setMediaItemResponseListener(MediaItemResponseListener listener);

    /**
     * Captures the player's state in a snapshot.
     *
     * @return a Snapshot
     */
    VDMSPlayerStateSnapshot getPlayerState();

    /**
     * Restores the player's state and prepares for playback.
     *
     * @param state snapshot of player's state
     */
    void restorePlayerState(VDMSPlayerStateSnapshot state);

    /** Adds a new {@link PlaybackEventListener}. */
    void addPlaybackEventListener(PlaybackEventListener eventListener);

    /** Removes an {@link PlaybackEventListener}. */
    void removePlaybackEventListener(PlaybackEventListener eventListener);

    /** Adds a new {@link PlaybackPerformanceListener}. */
    void addPlaybackPerformanceListener(PlaybackPerformanceListener listener);

    /** Removes an {@link PlaybackPerformanceListener}. */
    void removePlaybackPerformanceListener(PlaybackPerformanceListener listener);

    /** Adds a new {@link PlaybackPlayTimeChangedListener}. */
    void addPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener);

    /** Removes an {@link PlaybackPlayTimeChangedListener}. */
    void removePlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener);

    /** Adds a new {@link QoSEventListener}. */
    void addQoSEventListener(QoSEventListener listener);

    /** Removes a {@link QoSEventListener}. */
    void removeQoSEventListener(QoSEventListener listener);

    /** Adds a new {@link VDMSPlayerListener}. */
    void addVDMSPlayerListener(VDMSPlayerListener eventListener);

    /** Removes a {@link VDMSPlayerListener}. */
    void removeVDMSPlayerListener(VDMSPlayerListener eventListener);

    /** Adds a new {@link MultiAudioLanguageListener}. */
    void addMultiAudioLanguageListener(MultiAudioLanguageListener eventListener);

    /** Removes a {@link MultiAudioLanguageListener}. */
    void removeMultiAudioLanguageListener(MultiAudioLanguageListener eventListener);

    /** Adds a new {@link MultiAudioTrackListener}. */
    void addMultiAudioTrackListener(MultiAudioTrackListener eventListener);

    /** Removes a {@link MultiAudioTrackListener}. */
    void removeMultiAudioTrackListener(MultiAudioTrackListener eventListener);

    /** Adds a new {@link ClosedCaptionsEventListener}. */
    void addClosedCaptionsEventListener(ClosedCaptionsEventListener eventListener);

    /** Removes a {@link ClosedCaptionsEventListener}. */
    void removeClosedCaptionsEventListener(ClosedCaptionsEventListener eventListener);

    /** Adds a new {@link VideoTrackListener}. */
    void addVideoTrackListener(VideoTrackListener listener);

    /** Removes a {@link VideoTrackListener}. */
    void removeVideoTrackListener(VideoTrackListener listener);

    /** Adds a new {@link VideoFrameMetadataListener}. */
    void addVideoFrameMetaDataListener(VideoFrameMetadataListener listener);

    /** Removes a {@link VideoFrameMetadataListener}. */
    void removeVideoFrameMetaDataListener(VideoFrameMetadataListener listener);

    /** Adds a new {@link CueListener}. */
    void addCueListener(CueListener listener);

    /**
     * Adds a CueListener like addCueListener, but the name marks it as going ahead of the
     * listeners already added. There is no separate removal method for it, so removeCueListener is
     * the only way to remove a listener added either way.
     */
    void addCueListenerFirst(CueListener listener);

    /** Removes a {@link CueListener}. */
    void removeCueListener(CueListener listener);

    /**
     * Adds a TelemetryListener. It can later be removed with removeTelemetryListener and appears
     * in the set returned by getTelemetryListeners.
     */
    void addTelemetryListener(TelemetryListener telemetryListener);

    @InternalApi
    void logEvent(TelemetryEvent event);

    /**
     * Removes a TelemetryListener added through addTelemetryListener.
     */
    void removeTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Returned as a Set, so a listener appears in it at most once even if it was added more than
     * once.
     */
    Set<TelemetryListener> getTelemetryListeners();

    /**
     * Adds a new VideoAPITelemetryListener.
     *
     * @param videoAPITelemetryListener the videoAPITelemetryListener
     */
    void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /** Removes VideoAPITelemetryListener. */
    void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Get current playing media item
     *
     * @return Current media item.
     */
    MediaItem getCurrentMediaItem();

    /**
     * Get current playing break item
     *
     * @return Current break item or null.
     */
    BreakItem getCurrentBreakItem();

    /**
     * Get all the media items.
     *
     * @return The list of MediaItem instances.
     */
    List<MediaItem> getAllMediaItems();

    /**
     * Gets the current state snapshot of the MediaPlayer engine. See {@link EngineState} for list of
     * possible engine states and associated checks.
     *
     * @return current state of MediaPlayer engine
     */
    EngineState getEngineState();

    /**
     * Add media sources.
     *
     * @param mediaItems List of media items
     */
    void addMediaSources(@NonNull List<MediaItem> mediaItems);

    /**
     * Wraps the engine's internal snapshot, providing convenience accessors for just the most basic
     * engine states.
     */
    interface EngineState {
        /**
         * Returns true if the engine state is between Idle and Release.
         *
         * @return true iff the engine state is between Idle and Release
         */
        boolean inAliveState(); // anywhere between Idle and Release

        /** @return true iff the engine state is Idle */
        boolean inIdleState();

        /** @return true iff the engine state is Initializing */
        boolean inInitializingState();

        /** @return true iff the engine state is Initialized */
        boolean inInitializedState();

        /** @return true iff the engine state is Preparing */
        boolean inPreparingState();

        /** @return true iff the engine state is Prepared */
        boolean inPreparedState();

        /** @return true iff the engine state is Playing */
        boolean inPlayingState();

        /** @return true iff the engine state is Paused */
        boolean inPausedState();

        /** @return true iff the engine state is Complete */
        boolean inCompleteState();

        /** @return true iff there is an underlying engine error */
        boolean inErrorState();
    }

    /**
     * Internal API - Gets the PalManagerWrapper
     *
     * @return palManagerWrapper
     */
    @InternalApi
    PalManagerWrapper getPalManagerWrapper();

    /** Provides ad break times and their watched state. */
    interface AdBreaksProvider {
        /**
         * Checks if an ad break has already been played / watched.
         *
         * @param position Position of ad break in milliseconds to be checked against.
         * @return True if ad break has been played, false otherwise.
         */
        boolean hasWatchedAdBreak(Integer position);

        /**
         * Returns all ad break times.
         *
         * @return List of ad break times
         */
        List<Integer> getAdBreaksTime();
    }
}
