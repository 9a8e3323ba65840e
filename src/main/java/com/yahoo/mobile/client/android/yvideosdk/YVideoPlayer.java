/*
 * Plays one video through ExoPlayer and reports its progress to the listener and to the toolbox's
 * top presentation. loadVideo either prepares a direct url at once or asks the video server to
 * resolve the uuid, and onResolved then prepares the stream it gets back. play and pause set
 * playRequested, so a play asked for during that lookup starts once the stream is prepared.
 * ExoPlayer callbacks are mapped onto the STATUS_* codes through setStatus, the only place status
 * changes, which also updates the overlay, the presentation and the position ticker. release drops
 * the ExoPlayer but keeps its position, so a later play prepares again from there.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.MimeTypes;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.Collections;
import java.util.List;

/**
 * A video shown through the presentations of its toolbox, played with ExoPlayer. Status changes go to
 * the YVideoListener as the STATUS_* codes; positions and durations are in milliseconds.
 */
public class YVideoPlayer {
    public enum WindowState { WINDOWED, FULLSCREEN }

    /**
     * These codes go to the listener and to VideoPresentation.setContentState; isPlaying treats
     * PLAYING, BUFFERING and PLAY_REQUESTED as playing.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_BUFFERING = 5;
    public static final int STATUS_COMPLETED = 6;
    /** play() was called and the video is still loading. */
    public static final int STATUS_PLAY_REQUESTED = 7;

    /**
     * While the status is PLAYING, the position goes to the listener every 500 ms.
     */
    private static final long POSITION_INTERVAL_MS = 500;

    private final YVideoToolboxWithActivity toolbox;
    private final InputOptions inputOptions;
    private final Context context;
    private final TextureView surfaceView;
    /**
     * Main-looper handler, used only to schedule the position ticker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until prepare and again after release, so nearly every method checks it before use.
     */
    private ExoPlayer exoPlayer;
    private YVideoListener videoListener;
    private YOverlayProvider overlayProvider;
    private int status = STATUS_IDLE;
    private boolean muted;
    /**
     * Where the next prepare starts: a seek made before any ExoPlayer exists, or the position
     * saved by release.
     */
    private long startPosition;
    /**
     * True while a uuid lookup is pending; it stops loadVideo from starting a second lookup and
     * lets onResolved drop results that arrive after release.
     */
    private boolean resolving;
    /**
     * Set by play and cleared by pause and release; onResolved reads it to start playback once the
     * resolved stream is prepared.
     */
    private boolean playRequested;

    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            // The chain stops by not reposting once the status leaves PLAYING or the player is
            // released; setStatus(STATUS_PLAYING) starts it again.
            if (exoPlayer != null && status == STATUS_PLAYING) {
                if (videoListener != null) {
                    videoListener.onPlaybackPositionChanged(YVideoPlayer.this, exoPlayer.getCurrentPosition(), null);
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    private final Player.Listener exoListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY) {
                // A first READY passes through PREPARED, so the listener gets the duration before
                // PLAYING or PAUSED, e.g. PLAY_REQUESTED, then PREPARED, then PLAYING.
                if (status == STATUS_PREPARING || status == STATUS_PLAY_REQUESTED) {
                    setStatus(STATUS_PREPARED);
                }
                setStatus(exoPlayer.getPlayWhenReady() ? STATUS_PLAYING : STATUS_PAUSED);
            } else if (state == Player.STATE_BUFFERING && status == STATUS_PLAYING) {
                setStatus(STATUS_BUFFERING);
            } else if (state == Player.STATE_ENDED) {
                setStatus(STATUS_COMPLETED);
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            // Before READY, the READY branch above decides between PLAYING and PAUSED instead.
            if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
                setStatus(playWhenReady ? STATUS_PLAYING : STATUS_PAUSED);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            setStatus(STATUS_ERROR, error.getMessage());
        }
    };

    public YVideoPlayer(Context context, YVideoToolboxWithActivity toolbox, InputOptions inputOptions, long startPosition, boolean muted) {
        this.context = context;
        this.toolbox = toolbox;
        this.inputOptions = inputOptions;
        this.startPosition = startPosition;
        this.muted = muted;
        surfaceView = new TextureView(context);
        // Registering with the toolbox lets its activity hooks pause or release this player; no
        // ExoPlayer exists until loadVideo or play.
        toolbox.setPlayer(this);
    }

    public YVideoToolboxWithActivity getToolbox() {
        return toolbox;
    }

    public VideoPresentation getPresentation() {
        return toolbox.getTopPresentation();
    }

    public WindowState getWindowState() {
        VideoPresentation presentation = getPresentation();
        // With no presentation pushed yet, the player counts as windowed.
        return presentation != null ? presentation.getWindowState() : WindowState.WINDOWED;
    }

    public TextureView getSurfaceView() {
        return surfaceView;
    }

    public void setVideoListener(YVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setOverlayProvider(YOverlayProvider overlayProvider) {
        this.overlayProvider = overlayProvider;
        // Shows the overlay for the current status at once on the top presentation.
        showStateOverlay(getPresentation());
    }

    public int getPlaybackStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == STATUS_PLAYING || status == STATUS_BUFFERING || status == STATUS_PLAY_REQUESTED;
    }

    /** "live" for a live stream, else "video" (known once prepared). */
    public String getContentType() {
        return exoPlayer != null && exoPlayer.isCurrentMediaItemLive() ? "live" : "video";
    }

    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        }
        long duration = exoPlayer.getDuration();
        // ExoPlayer gives a negative value while the duration is unknown, which is reported as 0.
        return duration < 0 ? 0 : duration;
    }

    public long getPlaybackPosition() {
        // Before prepare or after release, this is the stored start position.
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : startPosition;
    }

    public void setPlaybackPosition(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        } else {
            // Without an ExoPlayer, the seek is kept and applied by the next prepare.
            startPosition = position;
        }
    }

    public YVideoState captureVideoState() {
        // Uses getPlaybackPosition, so a released player still yields its saved position.
        return new YVideoState(inputOptions, getPlaybackPosition(), muted);
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (exoPlayer != null) {
            // Muting is done through volume 0; prepare applies the stored flag to a new ExoPlayer.
            exoPlayer.setVolume(muted ? 0f : 1f);
        }
    }

    public void mute() {
        setMuted(true);
    }

    public void unmute() {
        setMuted(false);
    }

    public boolean isMuted() {
        return muted;
    }

    public void hidePlayerControls() {
        VideoPresentation presentation = getPresentation();
        if (presentation != null) {
            presentation.getMainContentSink().setControlsHidden(true);
        }
    }

    /**
     * Prepares the stream without playing. A direct url is played as given; a uuid is first resolved to
     * its stream by the video server.
     */
    public void loadVideo() {
        // An existing player or a pending lookup makes this a no-op, so play can call it every
        // time.
        if (exoPlayer != null || resolving) {
            return;
        }
        String url = inputOptions.getVideoUrl();
        // A non-empty url wins over the uuid when both are set.
        if (!TextUtils.isEmpty(url)) {
            // Only MIME_TYPE_MP4 gives a hint; with null, ExoPlayer infers the format itself.
            prepare(url, inputOptions.getMimeType() == InputOptions.MIME_TYPE_MP4 ? MimeTypes.VIDEO_MP4 : null);
            return;
        }
        if (TextUtils.isEmpty(inputOptions.getVideoUUid())) {
            setStatus(STATUS_ERROR, "no video to load");
            return;
        }
        // Set before the request, so a play made during the lookup sees it and reports
        // PLAY_REQUESTED.
        resolving = true;
        setStatus(STATUS_PREPARING);
        SapiMediaItem request = new SapiMediaItem();
        request.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(inputOptions.getVideoUUid()).build());
        request.setExperienceName(inputOptions.getExperienceName());
        if (inputOptions.getMimeType() == InputOptions.MIME_TYPE_MP4) {
            request.setMimeType("mp4");
        }
        request.getMediaItemDelegate().getMediaItem(null, request, items -> onResolved(items));
    }

    private void onResolved(List<?> items) {
        // release clears resolving, so a result that arrives afterwards is ignored.
        if (!resolving) {
            return;
        }
        resolving = false;
        // The first item with the same id and a streaming url is prepared; if none matches, the
        // status becomes ERROR.
        for (Object item : items) {
            if (item instanceof SapiMediaItem && inputOptions.getVideoUUid().equals(((SapiMediaItem) item).getId())
                    && ((SapiMediaItem) item).hasSteamingUrl()) {
                SapiMediaItem resolved = (SapiMediaItem) item;
                prepare(resolved.getStreamingUrl(), resolved.getSource().getMimeType());
                // Starts a play that was asked for while the lookup was pending.
                if (playRequested) {
                    play();
                }
                return;
            }
        }
        setStatus(STATUS_ERROR, "no stream for video " + inputOptions.getVideoUUid());
    }

    private void prepare(String url, String mimeType) {
        // Each prepare builds a new ExoPlayer; release frees the old one.
        exoPlayer = new ExoPlayer.Builder(context).build();
        exoPlayer.addListener(exoListener);
        exoPlayer.setVideoTextureView(surfaceView);
        exoPlayer.setVolume(muted ? 0f : 1f);
        // Starts at startPosition, so a video released at 42000 ms resumes at 42000 ms.
        exoPlayer.setMediaItem(new MediaItem.Builder().setUri(url).setMimeType(mimeType).build(), startPosition);
        exoPlayer.prepare();
        // Keeps a pending PLAY_REQUESTED status and skips a PREPARING already set by loadVideo.
        if (status != STATUS_PREPARING && status != STATUS_PLAY_REQUESTED) {
            setStatus(STATUS_PREPARING);
        }
    }

    public void play() {
        // Set before loadVideo, so a lookup that finishes later still starts playback.
        playRequested = true;
        loadVideo();
        // No player yet means either a lookup is pending, shown as PLAY_REQUESTED, or loadVideo
        // set ERROR, which is left as it is.
        if (exoPlayer == null) {
            if (resolving) {
                setStatus(STATUS_PLAY_REQUESTED);
            }
            return;
        }
        // A finished video plays again from the start.
        if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekTo(0);
        }
        // An idle player, e.g. after an error, is prepared again.
        if (exoPlayer.getPlaybackState() == Player.STATE_IDLE) {
            exoPlayer.prepare();
        }
        exoPlayer.play();
        // Until READY, the status is PLAY_REQUESTED; exoListener moves it to PLAYING when READY
        // arrives.
        if (exoPlayer.getPlaybackState() != Player.STATE_READY) {
            setStatus(STATUS_PLAY_REQUESTED);
        }
    }

    public void pause() {
        // Clearing the flag keeps a pending lookup from starting playback on its own.
        playRequested = false;
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    /** Frees the decoder; a later play() loads the video again from the last position. */
    public void release() {
        resolving = false;
        playRequested = false;
        if (exoPlayer != null) {
            // Saved so that the next prepare resumes at this point.
            startPosition = exoPlayer.getCurrentPosition();
            // Removed first, so no later callback reaches exoListener, whose methods read
            // exoPlayer.
            exoPlayer.removeListener(exoListener);
            exoPlayer.release();
            exoPlayer = null;
        }
        handler.removeCallbacks(positionTicker);
        setStatus(STATUS_IDLE);
    }

    public void notifyWindowStateChanging(WindowState windowState) {
        if (videoListener != null) {
            videoListener.onWindowStateChanging(this, windowState);
        }
    }

    public void notifyWindowStateChanged(WindowState windowState) {
        if (videoListener != null) {
            videoListener.onWindowStateChanged(this, windowState);
        }
    }

    /** Shows the app overlay for the current status on the presentation (none while playing). */
    public void showStateOverlay(VideoPresentation presentation) {
        if (presentation == null) {
            return;
        }
        YCustomOverlay overlay = null;
        if (overlayProvider != null) {
            // PLAYING, BUFFERING and PLAY_REQUESTED fall to the default case, so showOverlay gets
            // null, as it also does when no provider is set.
            switch (status) {
                case STATUS_IDLE:
                case STATUS_PREPARING:
                case STATUS_PREPARED:
                    overlay = overlayProvider.getCustomPreVideoOverlay();
                    break;
                case STATUS_PAUSED:
                    overlay = overlayProvider.getCustomPausedVideoOverlay();
                    break;
                case STATUS_COMPLETED:
                    overlay = overlayProvider.getCustomCompletedVideoOverlay();
                    break;
                case STATUS_ERROR:
                    overlay = overlayProvider.getCustomErrorVideoOverlay();
                    break;
                default:
                    break;
            }
        }
        presentation.getMainContentSink().showOverlay(overlay);
    }

    private void setStatus(int newStatus, String... message) {
        // A repeated status does no work, so the overlay, the ticker and the listener see each
        // change only once.
        if (newStatus == status) {
            return;
        }
        status = newStatus;
        VideoPresentation presentation = getPresentation();
        showStateOverlay(presentation);
        if (presentation != null) {
            presentation.setContentState(newStatus);
        }
        if (newStatus == STATUS_PLAYING) {
            // Removing before posting keeps only one ticker chain running.
            handler.removeCallbacks(positionTicker);
            handler.post(positionTicker);
        }
        if (newStatus == STATUS_PREPARED && videoListener != null) {
            // The duration is read at PREPARED; it is 0 if ExoPlayer does not know it yet.
            videoListener.onVideoMetadataAvailable(this, Collections.<String, Object>singletonMap("duration", getDuration()));
        }
        if (videoListener != null) {
            // The message array is empty unless the caller passed one, as the error paths do.
            videoListener.onPlaybackStatusChanged(this, newStatus, getContentType(), message);
        }
    }
}
