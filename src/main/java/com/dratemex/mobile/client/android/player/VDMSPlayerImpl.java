/*
 * Implements the SDK's player facade over one ExoPlayer owned by the inner Engine. setSource gives
 * the playlist to a new MediaItemResolver and asks it for item 0. resolverListener writes each
 * resolved item back into mediaItems and, while ExoPlayer is idle, starts a session and prepares
 * it, seeking first to any start position prepareToPlay saved. From then on ExoPlayer's callbacks,
 * relayed by Engine, drive the private State machine in moveTo, which tells PlaybackEventListeners
 * and VDMSPlayerListeners of each change. Telemetry events carry the session id, position and
 * watched time. A 250 ms Clock feeds PlaybackClock while playing, and its reports are forwarded to
 * play-time listeners.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.net.Uri;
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
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.NoOpPalManagerWrapper;
import com.dratemex.mobile.client.android.mediaitemprovider.pal.PalManagerWrapper;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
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
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.lang.ref.WeakReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The player of the SDK: its playlist is resolved item by item through each item's delegate (the
 * video server, see {@link MediaItemResolver}) and played by ExoPlayer ({@link SimpleVDMSPlayer}).
 * The engine state, position and duration are ExoPlayer's; each change is told to the listeners,
 * and telemetry listeners get the matching events.
 */
public class VDMSPlayerImpl implements VDMSPlayer {

    /**
     * PREPARED, PLAYING, PAUSED and COMPLETE count as ready in isPlaybackReady. ERROR is left only
     * through setSource, retry or stop, and RELEASED is never left.
     */
    private enum State { IDLE, INITIALIZING, INITIALIZED, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETE, ERROR, RELEASED }

    /**
     * Milliseconds between ticks of clock, which drives playbackClock while playing.
     */
    private static final long CLOCK_INTERVAL_MS = 250;

    /**
     * Fixed for the player's lifetime and reported by getPlayerId and in state snapshots.
     */
    private final String playerId = UUID.randomUUID().toString();
    /**
     * Copy-on-write sets let a listener add or remove itself during delivery without breaking the
     * loop, and they ignore duplicate registrations.
     */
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
    /**
     * A list, unlike the other listener collections, because addCueListenerFirst needs an order;
     * the same listener can be added twice.
     */
    private final List<CueListener> cueListeners = new CopyOnWriteArrayList<>();
    private final Set<TelemetryListener> telemetryListeners = new CopyOnWriteArraySet<>();
    private final Set<VideoAPITelemetryListener> videoApiTelemetryListeners = new CopyOnWriteArraySet<>();

    /**
     * The playlist as given, with each entry replaced by its resolved item once the resolver
     * reports it. prepareToPlay treats index i here and index i in ExoPlayer as the same item.
     */
    private final List<MediaItem> mediaItems = new ArrayList<>();
    /**
     * The audio tracks that have a language, with their selection flags, from the last
     * onTracksChanged or as rewritten by selectAudioLanguage.
     */
    private final List<MediaTrack> audioTracks = new ArrayList<>();
    private final Clock clock = new Clock("VDMSPlayerImpl", CLOCK_INTERVAL_MS);
    private final PlaybackClock playbackClock;
    private final Engine engine;
    private final ExoPlayer exoPlayer;
    /**
     * Shared with each resolver and returned by getPalManagerWrapper.
     */
    private final PalManagerWrapper palManagerWrapper = new NoOpPalManagerWrapper();
    @Nullable private MediaItemResolver resolver;

    private PlayerConfig playerConfig;
    private State state = State.IDLE;
    /**
     * Index into mediaItems of the item being played. It is set by setSource and by ExoPlayer's
     * item transitions. After an empty setSource it is 0 with no items, and getCurrentMediaItem
     * gives null.
     */
    private int currentIndex;
    @Nullable private BreakItem currentBreakItem;
    @Nullable private PlaybackSurface playbackSurface;
    @Nullable private AdViewProvider adViewProvider;
    @Nullable private MediaSessionCompat mediaSession;
    @Nullable private MediaItemResponseListener mediaItemResponseListener;
    @Nullable private String preferredAudioLanguage;
    private PlaybackParameters playbackParameters = new PlaybackParameters();
    /**
     * Set on the first move to playing after setSource. It makes onPlaybackBegun and
     * VideoStartedEvent fire once per source.
     */
    private boolean playbackBegun;
    private boolean renderedFirstFrame;
    private int maxAdsBitRateBps;
    /**
     * Long.MAX_VALUE until setMaxBitrate is called.
     */
    private long maxBitrateBps = Long.MAX_VALUE;
    private float audioLevel = 1f;
    /**
     * The last size told to listeners. It is zero until known and reset by setSource, so the next
     * stream's size is told again.
     */
    private int videoWidth;
    private int videoHeight;
    // Where the first item starts once it is resolved (prepareToPlay before the server answered).
    private long startPositionMs;
    // The time played: summed up at each stop of playing, plus the run since playingSinceMs.
    private long durationWatchedMs;
    /**
     * -1 while not playing; otherwise the elapsedRealtime at which the current run began.
     */
    private long playingSinceMs = -1;
    // The playback session: a new id and load start each time an item is prepared.
    private String videoSessionId = UUID.randomUUID().toString();
    private long loadTimeStartMs;

    public VDMSPlayerImpl(Context context) {
        this(context, PlayerConfig.DEFAULT);
    }

    public VDMSPlayerImpl(Context context, PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        // The application context is passed on, so the engine holds no Activity.
        engine = new Engine(context.getApplicationContext(), playerConfig);
        exoPlayer = engine.getPlayer();
        // PlaybackClock is given this player; its reports come back through the listener set next.
        playbackClock = new PlaybackClock(this, playerConfig);
        playbackClock.setPlaybackPlayTimeChangedListener(new PlaybackPlayTimeChangedListener() {
            @Override
            public void onPlayTimeChanged(long playTimeMs, long durationMs) {
                // The listeners are gathered on every tick, so a listener added during playback
                // gets the next tick.
                for (PlaybackPlayTimeChangedListener l : playTimeChangedListeners()) {
                    l.onPlayTimeChanged(playTimeMs, durationMs);
                }
                // Each tick also becomes a progress telemetry event, with the buffer and bitrate
                // figures read at that moment.
                logEvent(new VideoProgressEvent(getCurrentMediaItem(), currentBreakItem, playTimeMs, durationMs,
                        getBufferedDurationMs(), getCurrentIndicatedBitRateBps(), getCurrentObservedBitRateBps()));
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
        // Without this registration the clock's ticks reach no one. release removes it again.
        clock.addClockEventListener(playbackClock);
    }

    /** The ExoPlayer set-up of the SDK; its events move this player's state. */
    private final class Engine extends SimpleVDMSPlayer {
        Engine(Context context, PlayerConfig playerConfig) {
            super(context, null, playerConfig, -1, -1, -1, null, null);
        }

        /** The items' ads come from their ads delegates. */
        @Override
        public AdsLoader getAdsLoader(@Nullable com.google.android.exoplayer2.MediaItem.AdsConfiguration adsConfiguration) {
            // The loader is made once, lazily, when the first item asks for ads, and it is bound
            // to this player.
            if (!isAdsLoaderInitialized()) {
                setAdsLoader(new AdsDelegateLoader(VDMSPlayerImpl.this));
            }
            return super.getAdsLoader(adsConfiguration);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Engine only relays; the outer player makes every state decision.
            VDMSPlayerImpl.this.onPlaybackStateChanged(playbackState);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            VDMSPlayerImpl.this.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            // Every ExoPlayer error is handled as fatal. The message is the error code name, a
            // colon, then ExoPlayer's message.
            VDMSPlayerImpl.this.onError("playback", error.getErrorCodeName() + ": " + error.getMessage());
        }

        @Override
        public void onMediaItemTransition(@Nullable com.google.android.exoplayer2.MediaItem mediaItem, int reason) {
            // ExoPlayer reports its own item, which is matched back to the playlist by mediaId.
            // Unknown items are ignored, and so are transitions to the current index, such as a
            // single item repeating, so content-change events fire only on a real move.
            int index = indexOf(mediaItem);
            if (index != C.INDEX_UNSET && index != currentIndex) {
                changeContent(index, reason);
            }
        }

        @Override
        public void onTracksChanged(@NonNull Tracks tracks) {
            VDMSPlayerImpl.this.onTracksChanged(tracks);
        }

        @Override
        public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
            // The super call runs first, so SimpleVDMSPlayer has the size before listeners hear of
            // it.
            super.onVideoSizeChanged(videoSize);
            onSizeAvailable(videoSize.width, videoSize.height);
        }

        @Override
        public void onRenderedFirstFrame() {
            super.onRenderedFirstFrame();
            // Stays true until the next setSource.
            renderedFirstFrame = true;
            for (PlaybackEventListener l : eventListeners()) {
                l.onRenderedFirstFrame();
            }
        }
    }

    /** Told by the resolver of each item the video server resolved, or could not. */
    private final MediaItemResponseListener resolverListener = new MediaItemResponseListener() {
        @Override
        public void onLoadSuccess(MediaItem mediaItem) {
            // The resolved item replaces the entry with the same ExoPlayer media id. An id not in
            // the playlist leaves mediaItems unchanged, but the steps below still run.
            int index = indexOf(mediaItem.getExoMediaId());
            if (index != C.INDEX_UNSET) {
                mediaItems.set(index, mediaItem);
            }
            // Only a success while INITIALIZING, after setSource or retry, moves the state on;
            // later successes leave the state alone.
            if (state == State.INITIALIZING) {
                moveTo(State.INITIALIZED);
            }
            // An idle ExoPlayer means nothing is loading yet, so this success opens a new
            // telemetry session with a fresh id and load start. It then applies the saved start
            // position and prepares. An idle player after stop is prepared the same way.
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE && !isReleased()) {
                // The first item the server resolved: the player loads its stream.
                videoSessionId = UUID.randomUUID().toString();
                loadTimeStartMs = System.currentTimeMillis();
                // The saved position applies to whichever item ExoPlayer is on. A saved start of 0
                // makes no seek.
                if (startPositionMs > 0 && exoPlayer.getMediaItemCount() > 0) {
                    exoPlayer.seekTo(exoPlayer.getCurrentMediaItemIndex(), startPositionMs);
                }
                exoPlayer.prepare();
            }
            // The outer listener is told only after this player has updated its own state.
            if (mediaItemResponseListener != null) {
                mediaItemResponseListener.onLoadSuccess(mediaItem);
            }
        }

        @Override
        public void onLoadError(MediaItem mediaItem, WeakReference<?> failedResolver) {
            // A resolve failure is fatal for the whole player: the state stays ERROR until retry,
            // stop or setSource.
            onError("resolve", "no stream for media item " + mediaItem.getId());
            if (mediaItemResponseListener != null) {
                mediaItemResponseListener.onLoadError(mediaItem, failedResolver);
            }
        }
    };

    /** The playback listeners, then the all-event player listeners. */
    private List<PlaybackEventListener> eventListeners() {
        // VDMSPlayerListeners get every playback event too. A fresh list is built per call, so a
        // listener registered in both sets is called twice.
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
        // A repeated state is dropped, so listeners and telemetry see each change once.
        if (state == newState) {
            return;
        }
        state = newState;
        // Telemetry is logged before listeners are told, and only for PREPARED, PLAYING and
        // COMPLETE.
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
                // ERROR and RELEASED have no callback here; onError and release set the state
                // without going through moveTo.
                default: break;
            }
        }
    }

    private void onPlaybackStateChanged(int playbackState) {
        // After an error, ExoPlayer's further state reports are ignored until retry, stop or
        // setSource leaves ERROR.
        if (isReleased() || state == State.ERROR) {
            return;
        }
        if (playbackState == Player.STATE_BUFFERING) {
            // Buffering after playback was ready, as in a mid-play rebuffer, keeps the current
            // state. Only buffering before the first ready moves to PREPARING.
            if (!isPlaybackReady()) {
                moveTo(State.PREPARING);
            }
        } else if (playbackState == Player.STATE_READY) {
            // READY after COMPLETE counts as prepared again. For example, play seeks back from the
            // end, ExoPlayer buffers while the state is still COMPLETE, and READY then gives
            // PREPARED.
            if (!isPlaybackReady() || state == State.COMPLETE) {
                moveTo(State.PREPARED);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // The watched time is closed off before COMPLETE, so the completion event carries the
            // full run.
            stopPlayingClock();
            moveTo(State.COMPLETE);
        }
    }

    private void onIsPlayingChanged(boolean isPlaying) {
        if (isReleased() || state == State.ERROR) {
            return;
        }
        if (isPlaying) {
            // Each run is timed with elapsedRealtime, which keeps counting through deep sleep and
            // does not move with wall-clock changes.
            playingSinceMs = SystemClock.elapsedRealtime();
            moveTo(State.PLAYING);
            // Only the first run after setSource tells onPlaybackBegun and logs VideoStartedEvent;
            // later resumes skip this.
            if (!playbackBegun) {
                playbackBegun = true;
                for (PlaybackEventListener l : eventListeners()) {
                    l.onPlaybackBegun();
                }
                logEvent(new VideoStartedEvent(getCurrentMediaItem(), currentBreakItem));
            }
            // The clock ticks only while playing; stopPlayingClock stops it.
            clock.start(0);
        } else {
            stopPlayingClock();
            // Not playing becomes PAUSED only when the state was PLAYING, the stream hasn't ended
            // and playWhenReady is off. A stall with playWhenReady still on leaves the state
            // unchanged, and the end of the stream is handled in onPlaybackStateChanged.
            if (state == State.PLAYING && exoPlayer.getPlaybackState() != Player.STATE_ENDED
                    && !exoPlayer.getPlayWhenReady()) {
                moveTo(State.PAUSED);
            }
        }
    }

    private void stopPlayingClock() {
        // The open run is added once and then marked closed, so a stop followed by release doesn't
        // count it twice. For example, a run from 10 000 ms to 13 500 ms adds 3 500.
        if (playingSinceMs >= 0) {
            durationWatchedMs += SystemClock.elapsedRealtime() - playingSinceMs;
            playingSinceMs = -1;
        }
        clock.stop();
    }

    /** A media item that can't be resolved or played: the player stops in its error state. */
    private void onError(String errorType, String message) {
        if (isReleased()) {
            return;
        }
        stopPlayingClock();
        // The state is set without moveTo, so this runs even when already in ERROR, and each error
        // is reported again.
        state = State.ERROR;
        logEvent(new VideoErrorEvent(getCurrentMediaItem(), currentBreakItem, errorType, message));
        for (PlaybackEventListener l : eventListeners()) {
            l.onPlaybackFatalErrorEncountered(errorType, message);
            l.onPlayerErrorEncountered(new VDMSPlayerError(1));
        }
    }

    /** The picture's size, told once for each new size: from the stream's video track, then from the frames shown. */
    private void onSizeAvailable(int width, int height) {
        // Zero or negative sizes are skipped, such as an unset format width or a VideoSize before
        // any frame, and so is an unchanged size. Each size is therefore told once, however many
        // sources report it.
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        for (PlaybackEventListener l : eventListeners()) {
            l.onPlayerSizeAvailable(height, width);
            l.onSizeAvailable(width, height);
        }
    }

    private void onTracksChanged(Tracks tracks) {
        List<MediaTrack> found = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            // The first format of each video group gives a size before any frame is shown.
            if (group.getType() == C.TRACK_TYPE_VIDEO && group.length > 0) {
                Format format = group.getTrackFormat(0);
                onSizeAvailable(format.width, format.height);
            }
            if (group.getType() != C.TRACK_TYPE_AUDIO) {
                continue;
            }
            for (int i = 0; i < group.length; i++) {
                // Tracks without a language tag are left out, so they can't be chosen by language.
                String language = group.getTrackFormat(i).language;
                if (language != null) {
                    found.add(new MediaTrack(language, group.isTrackSelected(i)));
                }
            }
        }
        // Listeners are told only when the new list differs from the stored one by List.equals.
        if (!found.equals(audioTracks)) {
            audioTracks.clear();
            audioTracks.addAll(found);
            for (MultiAudioTrackListener l : audioTrackListeners) {
                l.onMultiAudioTrackAvailable();
            }
        }
    }

    /** The playlist index of the item ExoPlayer plays under mediaId, or unset. */
    private int indexOf(@Nullable String mediaId) {
        for (int i = 0; i < mediaItems.size(); i++) {
            String id = mediaItems.get(i).getExoMediaId();
            // Items with no ExoPlayer media id never match. If ids repeat, the first match wins.
            if (id != null && id.equals(mediaId)) {
                return i;
            }
        }
        return C.INDEX_UNSET;
    }

    private int indexOf(@Nullable com.google.android.exoplayer2.MediaItem exoMediaItem) {
        return exoMediaItem == null ? C.INDEX_UNSET : indexOf(exoMediaItem.mediaId);
    }

    private void changeContent(int index, int reason) {
        currentIndex = index;
        // A new item starts outside any ad break.
        currentBreakItem = null;
        MediaItem item = getCurrentMediaItem();
        // reason is ExoPlayer's transition reason, passed through unchanged.
        logEvent(new ContentChangedEvent(item, null, reason));
        for (PlaybackEventListener l : eventListeners()) {
            l.onContentChanged(reason, item, null);
        }
    }

    @Override
    public void setPlaybackSurface(@Nullable PlaybackSurface playbackSurface) {
        // Setting the same surface again does nothing, so its listener is not added twice.
        if (this.playbackSurface == playbackSurface) {
            return;
        }
        PlaybackSurface.Listener surfaceListener = engine.getMPlaybackSurfaceListener();
        // The old surface loses the engine's listener, and the engine's surface is cleared before
        // the new one is attached.
        if (this.playbackSurface != null) {
            this.playbackSurface.removeListener(surfaceListener);
            engine.blockingClearSurface();
        }
        this.playbackSurface = playbackSurface;
        engine.setPlaybackSurfaceLocal(playbackSurface);
        if (playbackSurface != null) {
            // One surface listener is made lazily and reused for every later surface.
            if (surfaceListener == null) {
                surfaceListener = engine.createSurfaceListener();
                engine.setMPlaybackSurfaceListener(surfaceListener);
            }
            playbackSurface.addListener(surfaceListener);
            Surface[] surfaces = playbackSurface.getSurfaces();
            // A surface that has no Surface objects yet is attached without calling setSurfaces.
            if (surfaces != null && surfaces.length > 0) {
                engine.setSurfaces(surfaces);
            }
        }
    }

    @Override
    public void setAdViewProvider(@Nullable AdViewProvider adViewProvider) {
        this.adViewProvider = adViewProvider;
        engine.mediaSourceFactory.setAdViewProvider(adViewProvider);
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
        // At the end of the stream, play restarts from item 0's default position when repeat is
        // on, and from the current item's default position otherwise.
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekToDefaultPosition(repeat() ? 0 : exoPlayer.getCurrentMediaItemIndex());
        }
        exoPlayer.play();
    }

    private boolean repeat() {
        return exoPlayer.getRepeatMode() != Player.REPEAT_MODE_OFF;
    }

    @Override
    public void pause() {
        // The request is logged even if ExoPlayer is already paused. The PAUSED state itself comes
        // from onIsPlayingChanged.
        logEvent(new PauseRequestedEvent(getCurrentMediaItem(), currentBreakItem));
        exoPlayer.pause();
    }

    @Override
    public void stop() {
        exoPlayer.stop();
        // ExoPlayer's not-playing report may already have closed the run; a second
        // stopPlayingClock adds nothing.
        stopPlayingClock();
        if (!isReleased()) {
            moveTo(State.IDLE);
        }
    }

    @Override
    public void seek(long positionMs) {
        // Negative positions are clamped to 0. The position is within the current item.
        exoPlayer.seekTo(Math.max(0, positionMs));
    }

    @Override
    public boolean hasPlaybackBegun() {
        return playbackBegun;
    }

    @Override
    public boolean isInitiallyBuffering() {
        // True only before the first play of this source, while resolving or buffering.
        return !playbackBegun && (state == State.PREPARING || state == State.INITIALIZING);
    }

    @Override
    public boolean isPlaybackReady() {
        return state == State.PREPARED || state == State.PLAYING || state == State.PAUSED || state == State.COMPLETE;
    }

    @Override
    public boolean isLive() {
        return exoPlayer.isCurrentMediaItemLive();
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

    /** Plays from the given item and position; before the first item is resolved, it starts there. */
    @Override
    public void prepareToPlay(int windowIndex, long startPositionMs) {
        if (isReleased() || mediaItems.isEmpty()) {
            return;
        }
        // The index is clamped into the playlist: with 3 items, -1 gives 0 and 7 gives 2.
        int index = Math.min(Math.max(0, windowIndex), mediaItems.size() - 1);
        // An item ExoPlayer already holds is played straight away, and an idle player is prepared
        // as well.
        if (index < exoPlayer.getMediaItemCount()) {
            engine.prepareToPlay(index, Math.max(0, startPositionMs));
            if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
                exoPlayer.prepare();
            }
        } else if (index == 0) {
            this.startPositionMs = Math.max(0, startPositionMs);
        } else if (resolver != null) {
            resolver.jumpToVideo(index, Math.max(0, startPositionMs));
        }
    }

    @Override
    public void setSource(MediaItem mediaItem) {
        setSource(Collections.singletonList(mediaItem));
    }

    /** Plays the given items: each is resolved by the video server before ExoPlayer loads its stream. */
    @Override
    public void setSource(List<MediaItem> mediaItems) {
        if (isReleased()) {
            return;
        }
        // The old resolver is released and ExoPlayer is stopped and emptied before the new list is
        // installed, so no item of the previous source is left to play.
        releaseResolver();
        exoPlayer.stop();
        exoPlayer.clearMediaItems();
        stopPlayingClock();
        // Listeners hear onInitializing before the per-source fields below are reset.
        moveTo(State.INITIALIZING);
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        currentIndex = 0;
        startPositionMs = 0;
        playbackBegun = false;
        renderedFirstFrame = false;
        currentBreakItem = null;
        videoWidth = 0;
        videoHeight = 0;
        // The items are copied into a list typed with MediaItem's six type parameters, as the
        // resolver's constructor takes.
        List<MediaItem<?, ?, ?, ?, ?, ?>> playlist = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            playlist.add(item);
        }
        // A new resolver per source. It runs in a MainScope made here, so its coroutines are
        // dispatched on the main thread.
        resolver = new MediaItemResolver(this, exoPlayer, VIDEO_API_TELEMETRY, resolverListener,
                new PlaybackEventListener.Base(), playlist, CoroutineScopeKt.MainScope(), palManagerWrapper);
        // An empty list leaves the player INITIALIZING with nothing to resolve.
        if (!playlist.isEmpty()) {
            resolver.resolve(0);
        }
    }

    private void releaseResolver() {
        if (resolver != null) {
            resolver.release();
            resolver = null;
        }
    }

    /** The resolver's telemetry of the video server calls; none is kept. */
    private static final VideoAPITelemetryListener<MediaItem> VIDEO_API_TELEMETRY = new VideoAPITelemetryListener<MediaItem>() { };

    @Override
    public void addMediaSources(@NonNull List<MediaItem> mediaItems) {
        // The items are appended both here and to the resolver's own list, keeping the indexes
        // aligned. With no resolver they are kept only in mediaItems, which the next setSource
        // clears.
        this.mediaItems.addAll(mediaItems);
        if (resolver != null) {
            for (MediaItem item : mediaItems) {
                resolver.getMediaItemList().add(item);
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean getPlayWhenReady() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setRepeat(boolean repeat) {
        engine.setRepeat(repeat);
    }

    @Override
    public void setMaxAdsBitRateBps(int maxAdsBitRateBps) {
        this.maxAdsBitRateBps = maxAdsBitRateBps;
    }

    @Override
    public void setMaxBitrate(int maxBitrateBitsPerSecond) {
        // The cap goes to the engine and to the track selector, so adaptive selection skips video
        // tracks above it. For example, 2 000 000 limits video to 2 Mbit/s.
        this.maxBitrateBps = maxBitrateBitsPerSecond;
        engine.setMaxBitrateBps(maxBitrateBitsPerSecond);
        engine.trackSelector.setParameters(engine.trackSelector.buildUponParameters().setMaxVideoBitrate(maxBitrateBitsPerSecond));
    }

    @Override
    public long getMaxBitrateBps() {
        return maxBitrateBps;
    }

    @Override
    public long getCurrentIndicatedBitRateBps() {
        Format format = engine.getVideoFormat();
        // No video format, and a format whose bitrate is Format.NO_VALUE, both read as 0.
        return format != null && format.bitrate != Format.NO_VALUE ? format.bitrate : 0;
    }

    @Override
    public long getCurrentObservedBitRateBps() {
        return engine.getEstimatedBitrate();
    }

    /** ExoPlayer's duration of the item once known; before that the length the video server gives, 0 when unknown. */
    @Override
    public long getDurationMs() {
        long duration = exoPlayer.getDuration();
        if (duration != C.TIME_UNSET) {
            return duration;
        }
        MediaItem item = getCurrentMediaItem();
        MetaData metaData = item != null ? item.getMetaData() : null;
        // The server's length is in seconds: 95 gives 95 000 ms.
        return metaData != null ? metaData.getDuration() * 1000L : 0;
    }

    @Override
    public long getCurrentPositionMs() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getUnderlyingPlayerCurrentPositionMs() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getWindowDefaultPositionMs() {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        // 0 before any timeline is known.
        return timeline.isEmpty() ? 0
                : timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window()).getDefaultPositionMs();
    }

    @Override
    public long getWindowStartTimeMs() {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        // C.TIME_UNSET when there is no timeline. ExoPlayer also gives it for windows without a
        // wall-clock start.
        return timeline.isEmpty() ? C.TIME_UNSET
                : timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window()).windowStartTimeMs;
    }

    @Override
    public void setAudioLevel(float level) {
        float lastLevel = audioLevel;
        audioLevel = level;
        exoPlayer.setVolume(level);
        // The volume is always applied, but listeners hear only real changes, with the new level
        // and the old one. For example, going from 1 to 0 reports (session, 0, 1).
        if (lastLevel != level) {
            for (PlaybackEventListener l : eventListeners()) {
                l.onAudioChanged(exoPlayer.getAudioSessionId(), level, lastLevel);
            }
        }
    }

    @Override
    public float getAudioLevel() {
        return audioLevel;
    }

    @Override
    public void clearVideoSurface() {
        exoPlayer.clearVideoSurface();
    }

    @Override
    public void setVideoSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void clearVideoSurface(Surface surface) {
        exoPlayer.clearVideoSurface(surface);
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        exoPlayer.setVideoSurfaceHolder(surfaceHolder);
    }

    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        exoPlayer.clearVideoSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        exoPlayer.setVideoSurfaceView(surfaceView);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        exoPlayer.setVideoTextureView(textureView);
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        exoPlayer.clearVideoSurfaceView(surfaceView);
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
        exoPlayer.clearVideoTextureView(textureView);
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
        this.playbackParameters = playbackParameter;
        exoPlayer.setPlaybackSpeed(playbackParameter.speed);
    }

    @Override
    public long getBufferedDurationMs() {
        return engine.getBufferSize();
    }

    @Override
    public long getDurationWatchedMs() {
        // While playing, the open run is added live: 4 000 ms banked plus 1 500 ms since
        // playingSinceMs gives 5 500.
        return playingSinceMs >= 0 ? durationWatchedMs + SystemClock.elapsedRealtime() - playingSinceMs : durationWatchedMs;
    }

    @Override
    public boolean isMuted() {
        // Muted means a level of exactly 0.
        return audioLevel == 0f;
    }

    @Override
    public boolean isContentProtected() {
        return engine.isContentProtectedLocal();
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
        // The order matters. The open run is closed and the clock detached first. The state then
        // becomes RELEASED, so ExoPlayer callbacks during the engine's release are ignored. The
        // release event is logged while the current item is still known.
        stopPlayingClock();
        clock.removeAllClockEventListeners();
        releaseResolver();
        state = State.RELEASED;
        logEvent(new PlayerReleasedEvent(getCurrentMediaItem(), currentBreakItem));
        engine.releasePlayer();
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
        // The type is inferred from the streaming url, so a ".m3u8" path gives HLS. No item, or no
        // url, gives OTHER.
        return url == null ? C.CONTENT_TYPE_OTHER : Util.inferContentType(Uri.parse(url));
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        // Only the play clock gets the new config; the engine keeps the one it was built with.
        playbackClock.updatePlayerConfig(playerConfig);
    }

    @Override
    public void skipNextVideo(long positionMs) {
        // Nothing happens at the last item or without a resolver. The next item is looked up by
        // currentIndex after the resolver call.
        if (resolver != null && currentIndex + 1 < mediaItems.size()) {
            MediaItem skipped = getCurrentMediaItem();
            resolver.skipToNextVideo(positionMs);
            for (PlaybackEventListener l : eventListeners()) {
                l.onContentSkipped(skipped, mediaItems.get(currentIndex + 1));
            }
        }
    }

    @Override
    public void skipPreviousVideo(long positionMs) {
        if (resolver != null && currentIndex > 0) {
            MediaItem skipped = getCurrentMediaItem();
            resolver.skipToPreviousVideo(positionMs);
            for (PlaybackEventListener l : eventListeners()) {
                l.onContentSkipped(skipped, mediaItems.get(currentIndex - 1));
            }
        }
    }

    @Override
    public JumpToVideoStatus jumpToVideo(int videoIndex, long positionMs) {
        // With no resolver, whether before any setSource or after release, the status reports
        // PLAYER_IS_NULL.
        if (isReleased() || resolver == null) {
            return new JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.PLAYER_IS_NULL);
        }
        return resolver.jumpToVideo(videoIndex, positionMs);
    }

    /** After an error: resolves the current item again, or reloads its stream when it was resolved. */
    @Override
    public void retry() {
        if (isReleased()) {
            return;
        }
        // Leaving ERROR goes straight to INITIALIZING without moveTo, so listeners get
        // onFatalErrorRetry but no onInitializing.
        if (state == State.ERROR) {
            for (PlaybackEventListener l : eventListeners()) {
                l.onFatalErrorRetry();
            }
            state = State.INITIALIZING;
        }
        // If ExoPlayer already holds the current item, its stream is reloaded; otherwise the
        // resolver is asked for the item again. For example, after a resolve error on item 2 with
        // 2 items in ExoPlayer, item 2 is resolved again.
        if (exoPlayer.getMediaItemCount() > currentIndex) {
            exoPlayer.prepare();
        } else if (resolver != null) {
            resolver.resolve(currentIndex);
        }
    }

    @Override
    public boolean isPlayingAd() {
        return exoPlayer.isPlayingAd();
    }

    @Override
    public int getAdGroupIndex() {
        return exoPlayer.getCurrentAdGroupIndex();
    }

    @Override
    public int getAdGroupCount() {
        Timeline timeline = exoPlayer.getCurrentTimeline();
        // The ad groups of the current period, or 0 with an empty timeline.
        return timeline.isEmpty() ? 0
                : timeline.getPeriod(exoPlayer.getCurrentPeriodIndex(), new Timeline.Period()).getAdGroupCount();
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
        // Returns a copy, so callers can't change the stored list.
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
        if (language == null) {
            return;
        }
        // The preference goes to the track selector even when no known track has that language, so
        // it also covers tracks that show up later.
        engine.trackSelector.setParameters(engine.trackSelector.buildUponParameters().setPreferredAudioLanguage(language));
        boolean found = false;
        for (MediaTrack track : audioTracks) {
            found |= language.equals(track.getLanguage());
        }
        // An unknown language leaves the track list and its listeners untouched.
        if (!found) {
            return;
        }
        List<MediaTrack> updated = new ArrayList<>();
        for (MediaTrack track : audioTracks) {
            // The flags are rewritten here at once: every track of that language is marked
            // selected and all the others are not.
            updated.add(new MediaTrack(track.getLanguage(), language.equals(track.getLanguage())));
        }
        audioTracks.clear();
        audioTracks.addAll(updated);
        for (MultiAudioTrackListener l : audioTrackListeners) {
            l.onMultiAudioTrackAvailable();
        }
        for (MultiAudioLanguageListener l : audioLanguageListeners) {
            // Language listeners get a sorted copy of the languages, together with the chosen one.
            l.onMultiAudioLanguageAvailable(new java.util.TreeSet<>(getAudioLanguages()), language);
        }
    }

    @Override
    public String getCurrentAudioLanguage() {
        // The first selected track wins. With none selected, the last stored preference is
        // returned, which may be null.
        for (MediaTrack track : audioTracks) {
            if (track.isSelected()) {
                return track.getLanguage();
            }
        }
        return preferredAudioLanguage;
    }

    @Override
    public Set<String> getAudioLanguages() {
        // The languages come in order of first appearance, with duplicates dropped.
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
        // paused is read from playWhenReady, so a player that is buffering before playing does not
        // count as paused.
        return VDMSPlayerState.builder()
                .position(getCurrentPositionMs())
                .duration(getDurationMs())
                .windowIndex(currentIndex)
                .paused(!getPlayWhenReady())
                .id(playerId)
                .mediaItems(new ArrayList<>(mediaItems))
                .build();
    }

    @Override
    public void restorePlayerState(VDMSPlayerStateSnapshot state) {
        // Snapshots from other implementations are ignored.
        if (!(state instanceof VDMSPlayerState)) {
            return;
        }
        VDMSPlayerState saved = (VDMSPlayerState) state;
        // An empty saved playlist keeps the current source. Right after setSource item 0 is not in
        // ExoPlayer yet, so prepareToPlay saves its position for the first resolve, or hands a
        // later index to the resolver.
        if (saved.getMediaItems() != null && !saved.getMediaItems().isEmpty()) {
            setSource(saved.getMediaItems());
        }
        setPlayWhenReady(!saved.isPaused());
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
        // Every event is stamped with the current session: its id, position, whole seconds watched
        // (5 900 ms gives 5) and the load start time.
        event.setVideoSession(new VideoSession(videoSessionId, getCurrentPositionMs(), getDurationWatchedMs() / 1000, loadTimeStartMs));
        for (TelemetryListener l : telemetryListeners) {
            l.onEvent(event);
        }
        // Telemetry listeners are called first, then VDMSPlayerListeners, all with the same event
        // object.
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
        // A read-only view that follows later additions and removals.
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
        // Null when currentIndex is past the end, as with an empty playlist.
        return currentIndex < mediaItems.size() ? mediaItems.get(currentIndex) : null;
    }

    @Override
    public BreakItem getCurrentBreakItem() {
        return currentBreakItem;
    }

    @Override
    public List<MediaItem> getAllMediaItems() {
        // A read-only view that changes with the playlist.
        return Collections.unmodifiableList(mediaItems);
    }

    @Override
    public EngineState getEngineState() {
        // The state is copied at call time; the returned object does not follow later changes.
        final State s = state;
        return new EngineState() {
            // Every state but RELEASED counts as alive, ERROR included.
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

    /** This player has no PAL library: its ad nonces are empty. */
    @Override
    public PalManagerWrapper getPalManagerWrapper() {
        return palManagerWrapper;
    }
}
