package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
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
import com.dratemex.mobile.client.android.player.util.Clock;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player of the SDK. It decodes nothing: it keeps the playlist, the engine state and a
 * playback clock (position advances with elapsed real time while playing), and tells its
 * listeners about each change; telemetry listeners get the matching events. A source set is
 * prepared at once, as the SDK's player loads what it is given; once prepared it reports the video
 * size (onPlayerSizeAvailable, height first), which the media data does not carry: a plain default
 * of 1280x720.
 */
public class VDMSPlayerImpl implements VDMSPlayer {

    private enum State { IDLE, INITIALIZING, INITIALIZED, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETE, ERROR, RELEASED }

    private static final long CLOCK_INTERVAL_MS = 250;
    private static final long DEFAULT_VIDEO_WIDTH = 1280;
    private static final long DEFAULT_VIDEO_HEIGHT = 720;

    private final String playerId = UUID.randomUUID().toString();
    private final Set<PlaybackEventListener> playbackEventListeners = new CopyOnWriteArraySet<>();
    private final Set<PlaybackPerformanceListener> performanceListeners = new CopyOnWriteArraySet<>();
    private final Set<PlaybackPlayTimeChangedListener> playTimeListeners = new CopyOnWriteArraySet<>();
    private final Set<QoSEventListener> qosListeners = new CopyOnWriteArraySet<>();
    private final Set<VDMSPlayerListener> playerListeners = new CopyOnWriteArraySet<>();
    private final Set<MultiAudioLanguageListener> audioLanguageListeners = new CopyOnWriteArraySet<>();
    private final Set<MultiAudioTrackListener> audioTrackListeners = new CopyOnWriteArraySet<>();
    private final Set<ClosedCaptionsEventListener> captionsListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoTrackListener> videoTrackListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoFrameMetadataListener> frameMetadataListeners = new CopyOnWriteArraySet<>();
    private final List<CueListener> cueListeners = new CopyOnWriteArrayList<>();
    private final Set<TelemetryListener> telemetryListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoAPITelemetryListener> videoApiTelemetryListeners = new CopyOnWriteArraySet<>();

    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final List<MediaTrack> audioTracks = new ArrayList<>();
    private final Clock clock = new Clock("VDMSPlayerImpl", CLOCK_INTERVAL_MS);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaybackClock playbackClock;

    private PlayerConfig playerConfig;
    private State state = State.IDLE;
    private int currentIndex;
    @Nullable private BreakItem currentBreakItem;
    @Nullable private PlaybackSurface playbackSurface;
    @Nullable private AdViewProvider adViewProvider;
    @Nullable private Object videoOutput;
    @Nullable private MediaSessionCompat mediaSession;
    @Nullable private MediaItemResponseListener mediaItemResponseListener;
    @Nullable private String preferredAudioLanguage;
    private PlaybackParameters playbackParameters = new PlaybackParameters();
    private boolean playWhenReady;
    private boolean repeat;
    private boolean playbackBegun;
    private boolean renderedFirstFrame;
    private int maxAdsBitRateBps;
    private long maxBitrateBps = Long.MAX_VALUE;
    private float audioLevel = 1f;
    // The position at the anchor time; while playing the position runs on from there.
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private long durationWatchedMs;
    // The playback session: a new id and load start each time an item is prepared.
    private String videoSessionId = UUID.randomUUID().toString();
    private long loadTimeStartMs;

    public VDMSPlayerImpl() {
        this(PlayerConfig.DEFAULT);
    }

    public VDMSPlayerImpl(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        playbackClock = new PlaybackClock(this, playerConfig);
        playbackClock.setPlaybackPlayTimeChangedListener(new PlaybackPlayTimeChangedListener() {
            @Override
            public void onPlayTimeChanged(long playTimeMs, long durationMs) {
                for (PlaybackPlayTimeChangedListener l : playTimeChangedListeners()) {
                    l.onPlayTimeChanged(playTimeMs, durationMs);
                }
                logEvent(new VideoProgressEvent(getCurrentMediaItem(), currentBreakItem, playTimeMs, durationMs,
                        getBufferedDurationMs(), getCurrentIndicatedBitRateBps(), getCurrentObservedBitRateBps()));
                long duration = getDurationMs();
                if (state == State.PLAYING && duration > 0 && playTimeMs >= duration) {
                    // Posted: the clock schedules its next tick after this callback, and ending
                    // stops the clock, which must drop that tick too.
                    handler.post(VDMSPlayerImpl.this::onEnded);
                }
            }

            @Override
            public void onStall() {
                for (PlaybackPlayTimeChangedListener l : playTimeChangedListeners()) {
                    l.onStall();
                }
            }

            @Override
            public void onStallTimedOut(long videoStallTimeoutMs, long currentPositionMs, long stallDurationMs) {
                for (PlaybackPlayTimeChangedListener l : playTimeChangedListeners()) {
                    l.onStallTimedOut(videoStallTimeoutMs, currentPositionMs, stallDurationMs);
                }
            }
        });
        clock.addClockEventListener(playbackClock);
    }

    /** The playback listeners, then the all-event player listeners. */
    private List<PlaybackEventListener> eventListeners() {
        List<PlaybackEventListener> listeners = new ArrayList<>(playbackEventListeners);
        listeners.addAll(playerListeners);
        return listeners;
    }

    private List<PlaybackPlayTimeChangedListener> playTimeChangedListeners() {
        List<PlaybackPlayTimeChangedListener> listeners = new ArrayList<>(playTimeListeners);
        listeners.addAll(playerListeners);
        return listeners;
    }

    private void moveTo(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (newState == State.PREPARED) {
            logEvent(new VideoPreparedEvent(getCurrentMediaItem(), currentBreakItem));
        } else if (newState == State.PLAYING) {
            logEvent(new PlayingEvent(getCurrentMediaItem(), currentBreakItem));
        } else if (newState == State.COMPLETE) {
            logEvent(new VideoCompletedEvent(getCurrentMediaItem(), currentBreakItem));
        }
        for (PlaybackEventListener l : eventListeners()) {
            switch (newState) {
                case IDLE: l.onIdle(); break;
                case INITIALIZING: l.onInitializing(); break;
                case INITIALIZED: l.onInitialized(); break;
                case PREPARING: l.onPreparing(); break;
                case PREPARED: l.onPrepared(); break;
                case PLAYING: l.onPlaying(); break;
                case PAUSED: l.onPaused(); break;
                case COMPLETE: l.onPlayComplete(); break;
                default: break;
            }
        }
    }

    private long elapsedMs() {
        return (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
    }

    /** Fixes the running position at now, so a later change of state or speed starts from it. */
    private void reanchor() {
        if (state == State.PLAYING) {
            long elapsed = elapsedMs();
            durationWatchedMs += elapsed;
            anchorPositionMs += elapsed;
        }
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void updatePlayback() {
        if (isReleased() || state == State.ERROR) {
            return;
        }
        boolean prepared = state == State.PREPARED || state == State.PLAYING || state == State.PAUSED;
        if (!prepared) {
            return;
        }
        reanchor();
        if (playWhenReady && state != State.PLAYING) {
            moveTo(State.PLAYING);
            if (!playbackBegun) {
                playbackBegun = true;
                renderedFirstFrame = true;
                for (PlaybackEventListener l : eventListeners()) {
                    l.onPlaybackBegun();
                    l.onRenderedFirstFrame();
                }
                logEvent(new VideoStartedEvent(getCurrentMediaItem(), currentBreakItem));
            }
            clock.start(0);
        } else if (!playWhenReady && state == State.PLAYING) {
            moveTo(State.PAUSED);
            clock.stop();
        }
    }

    private void onEnded() {
        if (state != State.PLAYING) {
            return;
        }
        reanchor();
        long duration = getDurationMs();
        anchorPositionMs = duration;
        if (currentIndex + 1 < mediaItems.size()) {
            changeContent(currentIndex + 1, 0, Player.MEDIA_ITEM_TRANSITION_REASON_AUTO);
        } else if (repeat && !mediaItems.isEmpty()) {
            changeContent(0, 0, Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT);
        } else {
            clock.stop();
            moveTo(State.COMPLETE);
        }
    }

    private void changeContent(int index, long positionMs, int reason) {
        reanchor();
        currentIndex = index;
        anchorPositionMs = Math.max(0, positionMs);
        currentBreakItem = null;
        MediaItem item = getCurrentMediaItem();
        logEvent(new ContentChangedEvent(item, null, reason));
        for (PlaybackEventListener l : eventListeners()) {
            l.onContentChanged(reason, item, null);
        }
        if (mediaItemResponseListener != null && item != null) {
            mediaItemResponseListener.onLoadSuccess(item);
        }
    }

    @Override
    public void setPlaybackSurface(@Nullable PlaybackSurface playbackSurface) {
        this.playbackSurface = playbackSurface;
    }

    @Override
    public void setAdViewProvider(@Nullable AdViewProvider adViewProvider) {
        this.adViewProvider = adViewProvider;
    }

    @Override
    public PlaybackSurface getPlaybackSurface() {
        return playbackSurface;
    }

    @Override
    public void play() {
        for (PlaybackEventListener l : eventListeners()) {
            l.onPlayRequest();
        }
        if (state == State.COMPLETE) {
            changeContent(repeat ? 0 : currentIndex, 0, Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT);
            moveTo(State.PAUSED);
        }
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        logEvent(new PauseRequestedEvent(getCurrentMediaItem(), currentBreakItem));
        setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        reanchor();
        clock.stop();
        playWhenReady = false;
        if (!isReleased()) {
            moveTo(State.IDLE);
        }
    }

    @Override
    public void seek(long positionMs) {
        reanchor();
        long duration = getDurationMs();
        anchorPositionMs = duration > 0 ? Math.min(Math.max(0, positionMs), duration) : Math.max(0, positionMs);
        if (state == State.COMPLETE) {
            moveTo(State.PAUSED);
            updatePlayback();
        }
    }

    @Override
    public boolean hasPlaybackBegun() {
        return playbackBegun;
    }

    @Override
    public boolean isInitiallyBuffering() {
        return !playbackBegun && (state == State.PREPARING || state == State.INITIALIZING);
    }

    @Override
    public boolean isPlaybackReady() {
        return state == State.PREPARED || state == State.PLAYING || state == State.PAUSED || state == State.COMPLETE;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isReadyToSetDataSource() {
        return !isReleased();
    }

    @Override
    public void prepareForViewDetach() {
        clearVideoSurface();
    }

    @Override
    public void prepareToPlay(long startPositionMs) {
        prepareToPlay(currentIndex, startPositionMs);
    }

    @Override
    public void prepareToPlay(int windowIndex, long startPositionMs) {
        if (isReleased() || mediaItems.isEmpty()) {
            return;
        }
        moveTo(State.PREPARING);
        videoSessionId = UUID.randomUUID().toString();
        loadTimeStartMs = System.currentTimeMillis();
        currentIndex = Math.min(Math.max(0, windowIndex), mediaItems.size() - 1);
        anchorPositionMs = Math.max(0, startPositionMs);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        moveTo(State.PREPARED);
        for (PlaybackEventListener l : eventListeners()) {
            l.onPlayerSizeAvailable(DEFAULT_VIDEO_HEIGHT, DEFAULT_VIDEO_WIDTH);
        }
        updatePlayback();
    }

    @Override
    public void setSource(MediaItem mediaItem) {
        setSource(Collections.singletonList(mediaItem));
    }

    @Override
    public void setSource(List<MediaItem> mediaItems) {
        if (isReleased()) {
            return;
        }
        clock.stop();
        moveTo(State.INITIALIZING);
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        currentIndex = 0;
        anchorPositionMs = 0;
        playbackBegun = false;
        renderedFirstFrame = false;
        currentBreakItem = null;
        moveTo(State.INITIALIZED);
        if (mediaItemResponseListener != null) {
            for (MediaItem item : mediaItems) {
                mediaItemResponseListener.onLoadSuccess(item);
            }
        }
        prepareToPlay(0, 0);
    }

    @Override
    public void addMediaSources(@NonNull List<MediaItem> mediaItems) {
        this.mediaItems.addAll(mediaItems);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        updatePlayback();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    @Override
    public void setMaxAdsBitRateBps(int maxAdsBitRateBps) {
        this.maxAdsBitRateBps = maxAdsBitRateBps;
    }

    @Override
    public void setMaxBitrate(int maxBitrateBitsPerSecond) {
        this.maxBitrateBps = maxBitrateBitsPerSecond;
    }

    @Override
    public long getMaxBitrateBps() {
        return maxBitrateBps;
    }

    @Override
    public long getCurrentIndicatedBitRateBps() {
        return 0;
    }

    @Override
    public long getCurrentObservedBitRateBps() {
        return 0;
    }

    /** Nothing is decoded: the length is the one the video server gives the item, 0 when unknown. */
    @Override
    public long getDurationMs() {
        MediaItem item = getCurrentMediaItem();
        MetaData metaData = item != null ? item.getMetaData() : null;
        return metaData != null ? metaData.getDuration() * 1000L : 0;
    }

    @Override
    public long getCurrentPositionMs() {
        if (state == State.PLAYING) {
            long position = anchorPositionMs + elapsedMs();
            long duration = getDurationMs();
            return duration > 0 ? Math.min(position, duration) : position;
        }
        return anchorPositionMs;
    }

    @Override
    public long getUnderlyingPlayerCurrentPositionMs() {
        return getCurrentPositionMs();
    }

    @Override
    public long getWindowDefaultPositionMs() {
        return 0;
    }

    @Override
    public long getWindowStartTimeMs() {
        return C.TIME_UNSET;
    }

    @Override
    public void setAudioLevel(float level) {
        float lastLevel = audioLevel;
        audioLevel = level;
        if (lastLevel != level) {
            for (PlaybackEventListener l : eventListeners()) {
                l.onAudioChanged(C.AUDIO_SESSION_ID_UNSET, level, lastLevel);
            }
        }
    }

    @Override
    public float getAudioLevel() {
        return audioLevel;
    }

    @Override
    public void clearVideoSurface() {
        videoOutput = null;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        videoOutput = surface;
    }

    @Override
    public void clearVideoSurface(Surface surface) {
        if (videoOutput == surface) {
            videoOutput = null;
        }
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        videoOutput = surfaceHolder;
    }

    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (videoOutput == surfaceHolder) {
            videoOutput = null;
        }
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        videoOutput = surfaceView;
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        videoOutput = textureView;
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (videoOutput == surfaceView) {
            videoOutput = null;
        }
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
        if (videoOutput == textureView) {
            videoOutput = null;
        }
    }

    /** The frame comes from the playback surface; without one the listener gets null. */
    @Override
    public void getCurrentBitmap(BitmapFetchTask.Listener listener, int size) {
        if (playbackSurface == null) {
            listener.onBitmapAvailable(null);
            return;
        }
        playbackSurface.captureBitmap(listener::onBitmapAvailable, size);
    }

    @Override
    public void setPlaybackParameter(PlaybackParameters playbackParameter) {
        reanchor();
        this.playbackParameters = playbackParameter;
    }

    @Override
    public long getBufferedDurationMs() {
        return 0;
    }

    @Override
    public long getDurationWatchedMs() {
        return state == State.PLAYING ? durationWatchedMs + elapsedMs() : durationWatchedMs;
    }

    @Override
    public boolean isMuted() {
        return audioLevel == 0f;
    }

    @Override
    public boolean isContentProtected() {
        return false;
    }

    @Override
    public String getPlayerId() {
        return playerId;
    }

    @Override
    public void release() {
        if (isReleased()) {
            return;
        }
        reanchor();
        clock.stop();
        clock.removeAllClockEventListeners();
        playWhenReady = false;
        state = State.RELEASED;
        logEvent(new PlayerReleasedEvent(getCurrentMediaItem(), currentBreakItem));
        videoOutput = null;
        playbackSurface = null;
        mediaSession = null;
    }

    @Override
    public boolean isReleased() {
        return state == State.RELEASED;
    }

    @Override
    public int getCurrentContentType() {
        MediaItem item = getCurrentMediaItem();
        String url = item != null ? item.getStreamingUrl() : null;
        return url == null ? C.CONTENT_TYPE_OTHER : Util.inferContentType(Uri.parse(url));
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        playbackClock.updatePlayerConfig(playerConfig);
    }

    @Override
    public void skipNextVideo(long positionMs) {
        if (currentIndex + 1 < mediaItems.size()) {
            MediaItem skipped = getCurrentMediaItem();
            changeContent(currentIndex + 1, positionMs, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK);
            for (PlaybackEventListener l : eventListeners()) {
                l.onContentSkipped(skipped, getCurrentMediaItem());
            }
        }
    }

    @Override
    public void skipPreviousVideo(long positionMs) {
        if (currentIndex > 0) {
            MediaItem skipped = getCurrentMediaItem();
            changeContent(currentIndex - 1, positionMs, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK);
            for (PlaybackEventListener l : eventListeners()) {
                l.onContentSkipped(skipped, getCurrentMediaItem());
            }
        }
    }

    @Override
    public JumpToVideoStatus jumpToVideo(int videoIndex, long positionMs) {
        if (isReleased()) {
            return new JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.PLAYER_IS_NULL);
        }
        if (videoIndex < 0 || videoIndex >= mediaItems.size()) {
            return new JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.ITEM_OUTSIDE_PLAYLIST);
        }
        changeContent(videoIndex, positionMs, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK);
        return new JumpToVideoStatus(true, JumpToVideoStatus.StatusDetail.CALL_WAS_SUCCESSFUL);
    }

    @Override
    public void retry() {
        if (state == State.ERROR) {
            for (PlaybackEventListener l : eventListeners()) {
                l.onFatalErrorRetry();
            }
            state = State.INITIALIZED;
        }
        prepareToPlay(currentIndex, getCurrentPositionMs());
    }

    /** No ads are served here: no ad plays. */
    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public int getAdGroupIndex() {
        return C.INDEX_UNSET;
    }

    @Override
    public int getAdGroupCount() {
        return 0;
    }

    @Override
    public void skipAd() {
    }

    @Override
    public AdBreaksProvider getAdBreaks() {
        return new AdBreaksProvider() {
            @Override
            public boolean hasWatchedAdBreak(Integer position) {
                return false;
            }

            @Override
            public List<Integer> getAdBreaksTime() {
                return Collections.emptyList();
            }
        };
    }

    @Override
    public List<MediaTrack> getAudioTracks() {
        return new ArrayList<>(audioTracks);
    }

    /** Selects the audio track of the given track's language. */
    @Override
    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        if (mediaTrack == null) {
            return;
        }
        selectAudioLanguage(mediaTrack.getLanguage());
    }

    private void selectAudioLanguage(String language) {
        boolean found = false;
        for (MediaTrack track : audioTracks) {
            found |= language != null && language.equals(track.getLanguage());
        }
        if (!found) {
            return;
        }
        List<MediaTrack> updated = new ArrayList<>();
        for (MediaTrack track : audioTracks) {
            updated.add(new MediaTrack(track.getLanguage(), language.equals(track.getLanguage())));
        }
        audioTracks.clear();
        audioTracks.addAll(updated);
        for (MultiAudioTrackListener l : audioTrackListeners) {
            l.onMultiAudioTrackAvailable();
        }
        for (MultiAudioLanguageListener l : audioLanguageListeners) {
            l.onMultiAudioLanguageAvailable(new java.util.TreeSet<>(getAudioLanguages()), language);
        }
    }

    @Override
    public String getCurrentAudioLanguage() {
        for (MediaTrack track : audioTracks) {
            if (track.isSelected()) {
                return track.getLanguage();
            }
        }
        return preferredAudioLanguage;
    }

    @Override
    public Set<String> getAudioLanguages() {
        Set<String> languages = new LinkedHashSet<>();
        for (MediaTrack track : audioTracks) {
            if (track.getLanguage() != null) {
                languages.add(track.getLanguage());
            }
        }
        return languages;
    }

    @Override
    public void updatePreferredAudioLanguage(String language) {
        preferredAudioLanguage = language;
        selectAudioLanguage(language);
    }

    @Override
    public boolean renderedFirstFrame() {
        return renderedFirstFrame;
    }

    @Override
    public int getDroppedFrameCount() {
        return 0;
    }

    @Override
    public void connectToMediaSession(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    @Override
    public void setMediaItemResponseListener(MediaItemResponseListener listener) {
        this.mediaItemResponseListener = listener;
    }

    @Override
    public VDMSPlayerStateSnapshot getPlayerState() {
        return VDMSPlayerState.builder()
                .position(getCurrentPositionMs())
                .duration(getDurationMs())
                .windowIndex(currentIndex)
                .paused(!playWhenReady)
                .id(playerId)
                .mediaItems(new ArrayList<>(mediaItems))
                .build();
    }

    @Override
    public void restorePlayerState(VDMSPlayerStateSnapshot state) {
        if (!(state instanceof VDMSPlayerState)) {
            return;
        }
        VDMSPlayerState saved = (VDMSPlayerState) state;
        if (saved.getMediaItems() != null && !saved.getMediaItems().isEmpty()) {
            setSource(saved.getMediaItems());
        }
        playWhenReady = !saved.isPaused();
        prepareToPlay(saved.getWindowIndex(), saved.getPosition());
    }

    @Override
    public void addPlaybackEventListener(PlaybackEventListener eventListener) {
        playbackEventListeners.add(eventListener);
    }

    @Override
    public void removePlaybackEventListener(PlaybackEventListener eventListener) {
        playbackEventListeners.remove(eventListener);
    }

    @Override
    public void addPlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        performanceListeners.add(listener);
    }

    @Override
    public void removePlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        performanceListeners.remove(listener);
    }

    @Override
    public void addPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener) {
        playTimeListeners.add(listener);
    }

    @Override
    public void removePlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener) {
        playTimeListeners.remove(listener);
    }

    @Override
    public void addQoSEventListener(QoSEventListener listener) {
        qosListeners.add(listener);
    }

    @Override
    public void removeQoSEventListener(QoSEventListener listener) {
        qosListeners.remove(listener);
    }

    @Override
    public void addVDMSPlayerListener(VDMSPlayerListener eventListener) {
        playerListeners.add(eventListener);
    }

    @Override
    public void removeVDMSPlayerListener(VDMSPlayerListener eventListener) {
        playerListeners.remove(eventListener);
    }

    @Override
    public void addMultiAudioLanguageListener(MultiAudioLanguageListener eventListener) {
        audioLanguageListeners.add(eventListener);
    }

    @Override
    public void removeMultiAudioLanguageListener(MultiAudioLanguageListener eventListener) {
        audioLanguageListeners.remove(eventListener);
    }

    @Override
    public void addMultiAudioTrackListener(MultiAudioTrackListener eventListener) {
        audioTrackListeners.add(eventListener);
    }

    @Override
    public void removeMultiAudioTrackListener(MultiAudioTrackListener eventListener) {
        audioTrackListeners.remove(eventListener);
    }

    @Override
    public void addClosedCaptionsEventListener(ClosedCaptionsEventListener eventListener) {
        captionsListeners.add(eventListener);
    }

    @Override
    public void removeClosedCaptionsEventListener(ClosedCaptionsEventListener eventListener) {
        captionsListeners.remove(eventListener);
    }

    @Override
    public void addVideoTrackListener(VideoTrackListener listener) {
        videoTrackListeners.add(listener);
    }

    @Override
    public void removeVideoTrackListener(VideoTrackListener listener) {
        videoTrackListeners.remove(listener);
    }

    @Override
    public void addVideoFrameMetaDataListener(VideoFrameMetadataListener listener) {
        frameMetadataListeners.add(listener);
    }

    @Override
    public void removeVideoFrameMetaDataListener(VideoFrameMetadataListener listener) {
        frameMetadataListeners.remove(listener);
    }

    @Override
    public void addCueListener(CueListener listener) {
        cueListeners.add(listener);
    }

    @Override
    public void addCueListenerFirst(CueListener listener) {
        cueListeners.add(0, listener);
    }

    @Override
    public void removeCueListener(CueListener listener) {
        cueListeners.remove(listener);
    }

    @Override
    public void addTelemetryListener(TelemetryListener telemetryListener) {
        telemetryListeners.add(telemetryListener);
    }

    @Override
    public void logEvent(TelemetryEvent event) {
        event.setVideoSession(new VideoSession(videoSessionId, getCurrentPositionMs(), getDurationWatchedMs() / 1000, loadTimeStartMs));
        for (TelemetryListener l : telemetryListeners) {
            l.onEvent(event);
        }
        for (VDMSPlayerListener l : playerListeners) {
            l.onEvent(event);
        }
    }

    @Override
    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        telemetryListeners.remove(telemetryListener);
    }

    @Override
    public Set<TelemetryListener> getTelemetryListeners() {
        return Collections.unmodifiableSet(telemetryListeners);
    }

    @Override
    public void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        videoApiTelemetryListeners.add(videoAPITelemetryListener);
    }

    @Override
    public void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        videoApiTelemetryListeners.remove(videoAPITelemetryListener);
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return currentIndex < mediaItems.size() ? mediaItems.get(currentIndex) : null;
    }

    @Override
    public BreakItem getCurrentBreakItem() {
        return currentBreakItem;
    }

    @Override
    public List<MediaItem> getAllMediaItems() {
        return Collections.unmodifiableList(mediaItems);
    }

    @Override
    public EngineState getEngineState() {
        final State s = state;
        return new EngineState() {
            @Override public boolean inAliveState() { return s != State.RELEASED; }
            @Override public boolean inIdleState() { return s == State.IDLE; }
            @Override public boolean inInitializingState() { return s == State.INITIALIZING; }
            @Override public boolean inInitializedState() { return s == State.INITIALIZED; }
            @Override public boolean inPreparingState() { return s == State.PREPARING; }
            @Override public boolean inPreparedState() { return s == State.PREPARED; }
            @Override public boolean inPlayingState() { return s == State.PLAYING; }
            @Override public boolean inPausedState() { return s == State.PAUSED; }
            @Override public boolean inCompleteState() { return s == State.COMPLETE; }
            @Override public boolean inErrorState() { return s == State.ERROR; }
        };
    }

    /** PAL (ad nonces) is not set up for this player. */
    @Override
    public PalManagerWrapper getPalManagerWrapper() {
        return null;
    }
}
