/*
 * Manages one video player inside a caller-supplied root view for a playlist of URL or UUID
 * entries, with custom mute, share, picture-in-picture (PiP) and previous/next controls, a cast
 * placeholder and click analytics. An initialize method builds a black FrameLayout container in
 * the root, loads the player into it through YVideoSdk, then resetControls(int) attaches the
 * controls and registers this object as the player's YVideoListener. Playback status callbacks
 * then update the badge, overlay and SimpleVideoListener, and advance through the playlist.
 * mPlayList and mCurrent are shared by almost every method, so an initialize call must come before
 * playVideo, the log methods or getCurrentVideo. When mPipViewProvider reports PiP, initialization
 * only re-points the PiP return container instead of rebuilding, and unbindVideoContainer either
 * detaches or fully tears down.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.view.VideoPrePlayOverlay;
import com.yahoo.mobile.client.android.newsabu.view.video.AbuVideoViewImpl;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces so that the player's status callbacks and AbuCastManager's
 * cast callbacks arrive at the same instance and read the same playlist state.
 */
public class ContentVideoManager implements YVideoListener, AbuCastManager.AbuCastListener {

    //region subtypes
    public abstract static class VideoParam {
        /**
         * Type tag compared by equals and by initPlayer to choose between building options from a
         * UUID or from a URL.
         */
        private final String type;

        public VideoParam(String tyep) {
            this.type = tyep;
        }

        public String getType() {
            return type;
        }

        /**
         * Subclasses return the URL or the UUID here. equals, the cast checks and the "pstaid"
         * analytics field all read this value.
         */
        public abstract String getLink();

        public abstract String getPreViewLink();

        /**
         * Use the returned result to compare equality to another instance rather than {@link #hashCode()}.
         */
        @Override
        public boolean equals(Object obj) {
            // Equality is identity first, then the same type tag, then equal non-null links. Two
            // UrlParam objects with the same url but different preview links are equal, while a
            // param whose link is null equals only itself.
            if (this == obj) return true;
            if (!(obj instanceof VideoParam)) return false;
            VideoParam param = (VideoParam) obj;
            if (!type.equals(param.type)) return false;
            String link = getLink();
            return link != null && link.equals(param.getLink());
        }

        /**
         * For {@link ContentVideoManager.VideoParam}, {@link #hashCode()} should not be used for equality check, but only for indexing.
         * Use {@link #equals(Object)} for equality check instead.
         */
        @Override
        public int hashCode() {
            // Combines type, link and preview link with the usual 31 multiplier. Because equals
            // ignores the preview link, two equal params that differ only in preview link will
            // usually hash differently, as the doc comment above warns.
            int result = type != null ? type.hashCode() : 0;
            result = 31 * result + (getLink() != null ? getLink().hashCode() : 0);
            result = 31 * result + (getPreViewLink() != null ? getPreViewLink().hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Produces text such as "VideoParam:UuidParam[abc]" for debug logs such as the one in
            // logMuteClick.
            return "VideoParam:" + type + "[" + getLink() + "]";
        }
    }

    /**
     * Playlist entry addressed by a direct URL. initPlayer loads it with videoUrl and always sets
     * mimeType 0.
     */
    public static class UrlParam extends VideoParam {
        public static final String TYPE = "UrlParam";
        public final String url;
        public final String previewLink;

        public UrlParam(String url, String previewLink) {
            super(TYPE);
            this.url = url;
            this.previewLink = previewLink;
        }

        @Override
        public String getLink() {
            return url;
        }

        @Override
        public String getPreViewLink() {
            return previewLink;
        }
    }

    /**
     * Playlist entry addressed by a video UUID. initPlayer loads it with videoUUid, and
     * resetControls(int) also passes the UUID to the video view through setVideoId.
     */
    public static class UuidParam extends VideoParam {
        public static final String TYPE = "UuidParam";
        public final String uuid;
        public final String previewLink;

        public UuidParam(String uuid, String previewLink) {
            super(TYPE);
            this.uuid = uuid;
            this.previewLink = previewLink;
        }

        @Override
        public String getLink() {
            return uuid;
        }

        @Override
        public String getPreViewLink() {
            return previewLink;
        }
    }

    /**
     * Snapshot produced by retainState and consumed by initializeFromState and playVideo to
     * restore the player after the activity is recreated.
     */
    public static class RetainedState {
        public final YVideoState yVideoState;
        public final List<VideoParam> playList;
        public final int currentPositiion;
        public final long videoPosition;

        public RetainedState(YVideoState yVideoState, List<VideoParam> videoList, int currentPositiion, long videoPosition) {
            this.yVideoState = yVideoState;
            // The list is copied because retainState passes the live mPlayList.
            // initializeFromState clears mPlayList before calling addAll(retainedState.playList),
            // so a shared reference would restore an empty playlist.
            this.playList = new ArrayList<>(videoList);
            this.currentPositiion = currentPositiion;
            this.videoPosition = videoPosition;
        }

        public int getCurrentPositiion() {
            return currentPositiion;
        }

        public List<VideoParam> getPlayList() {
            return playList;
        }

        public int getPlayListSize() {
            // Guards against a null list even though the constructor always builds one.
            return playList != null ? playList.size() : 0;
        }

        public long getVideoPositiion() {
            return videoPosition;
        }
    }

    /**
     * No-op base class that callers subclass to override only the events they need. A single
     * instance is held in mSimpleVideoListener and is called from the status, mute, window, share
     * and position callbacks.
     */
    @SuppressWarnings("unused")
    public static class SimpleVideoListener {
        public void onStartPreparing(List<VideoParam> list, int pos) {
        }

        public void onPrepared(List<VideoParam> list, int pos, String contentType) {
        }

        public void onComplete(List<VideoParam> list, int pos) {
        }

        /**
         * Parameters "list" and "pos" indicate the state of the playback in which the error is encountered.
         * They can be used for proper analytics collection.
         *
         * @param list
         * @param pos
         */
        public void onError(List<VideoParam> list, int pos) {
        }

        public void onPaused(List<VideoParam> list, int pos, long currentPosition, long maxDuration) {
        }

        public void onPlaying(List<VideoParam> list, int pos, long currentPosition, long maxDuration) {
        }

        public void onMuteStateChange(boolean mute) {
        }

        public void onWindowStateChanged(boolean inline) {
        }

        public void onShareButtonClick(List<VideoParam> list, int pos) {}

        /**
         * Called when the player receives playback position change notifications. The percentage played
         * is calculated by dividing the current playback position with the video duration.
         *
         * @param percent         playing position from 0f to 100f.
         * @param duration        the total duration of current playing video.
         * @param currentPosition present playing position.
         */
        public void onPercentPlayed(float percent, long duration, long currentPosition) {
        }

    }
    //endregion subtypes

    private static final String TAG = "ContentVideoManager";

    //region AbuMuteControl.MuteStateChangeListener
    private AbuMuteControl.MuteStateChangeListener mMuteStateListener = new AbuMuteControl.MuteStateChangeListener() {
        // Updates mMute and notifies the listener only on a real change, so repeated identical
        // reports cause no callback. A user click is logged even when the state did not change.
        @Override
        public void onStateChange(boolean isMute, boolean fromUser) {
            if (mMute != isMute) {
                mMute = isMute;
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onMuteStateChange(mMute);
                }
            }
            if (fromUser) {
                logMuteClick(isMute);
            }
        }
    };
    //endregion AbuMuteControl.MuteStateChangeListener

    //region AbuVideoPreNextControl.PreNextPressCallbacks
    private AbuVideoPreNextControl.PreNextPressCallbacks mPreNextCallbacks = new AbuVideoPreNextControl.PreNextPressCallbacks() {
        // Ignores presses while the player status is 1, 2 or 7. Otherwise it reloads the player
        // one entry back through playVideo(int), for example moving mCurrent from 3 to 2.
        @Override
        public void onPrePressed() {

            if (mVideoPlayer != null) {
                int status = mVideoPlayer.getPlaybackStatus();
                switch (status) {
                    case 1:
                    case 2:
                    case 7:
                        return;
                    default:
                        playVideo(mCurrent - 1);
                }
            }
        }

        @Override
        public void onNextPressed() {
            // Mirror of onPrePressed: it is blocked for statuses 1, 2 and 7, and otherwise plays
            // mCurrent + 1, for example moving from 2 to 3.
            if (mVideoPlayer != null) {
                int status = mVideoPlayer.getPlaybackStatus();
                switch (status) {
                    case 1:
                    case 2:
                    case 7:
                        return;
                    default:
                        playVideo(mCurrent + 1);
                }
            }
        }
    };
    //endregion AbuVideoPreNextControl.PreNextPressCallbacks

    //region WindowStateListener
    private VideoUtils.WindowStateListener mWindowStateListener = new VideoUtils.WindowStateListener() {
        @Override
        public void onWindowStateChange(YVideoPlayer.WindowState windowState) {
            // Runs after the video control reports a fullscreen/windowed switch. Without a player
            // there is nothing to update or log.
            if (mVideoPlayer == null) return;

            if(mVideoPlayer.getPlaybackStatus() == 4){
                // hide the preview frame while paused
                mPrePlayOverlay.setPreviewVisibility(View.GONE);
            }
            if (mSimpleVideoListener != null) {
                // The boolean passed is true for WINDOWED, which the listener receives as the
                // "inline" flag.
                mSimpleVideoListener.onWindowStateChanged(windowState == YVideoPlayer.WindowState.WINDOWED);
            }

            // When the custom stub asks for PiP after fullscreen, returning to WINDOWED starts PiP
            // and logs the PiP event instead of a fullscreen click. Entering fullscreen in that
            // mode logs nothing.
            if (mCustomPipCallbackStub != null
                    && mCustomPipCallbackStub.isToPipAfterFullscreen()) {
                if (windowState == YVideoPlayer.WindowState.WINDOWED) {
                    // Posted to the container so that startPip runs after this window-state
                    // callback has returned, rather than while the player is still switching
                    // windows.
                    mVideoContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            startPip();
                            logStartPip();
                        }
                    });
                }
            } else {
                logFullScreenClick(windowState == YVideoPlayer.WindowState.FULLSCREEN);
            }

            if (mCastPlaceholder != null) {
                // Keeps the cast placeholder, a sibling of the container in the root, drawn above
                // the video after the window change.
                mCastPlaceholder.bringToFront();
            }

        }
    };
    //endregion WindowStateListener

    private Activity mActivity;

    /**
     * FrameLayout built by initContainer. Its child at index 0 is cast to AbuVideoViewImpl by many
     * methods, which assumes the player's into() call placed that view first.
     */
    private ViewGroup mVideoContainer;

    private TextView mTvBadge;
    private ImageView mPlayButton;
    private VideoPrePlayOverlay mPrePlayOverlay;
    private View.OnClickListener mPlaybuttonClickListener;
    private View.OnClickListener mVideoViewClickListener;
    private AbuCastPlaceholderView mCastPlaceholder;

    /**
     * Sent as the "cat" field of every analytics event.
     */
    private String mScreenName;
    /**
     * Experience name passed to the SDK. It stays "all" until an initialize method overwrites it.
     */
    private String mExperienceName = "all";
    private YVideoPlayer mVideoPlayer;
    /**
     * Two-element width/height array filled by setScreenSize and copied out by getContainerSize.
     */
    private int[] mScreenSize;
    /**
     * Root currently hosting the container. It becomes null after resetControls() or after
     * unbinding while in PiP, and PipCallbackStub checks it to choose between teardown and
     * re-enabling controls.
     */
    private ViewGroup mRootView;
    /**
     * Mute state carried across control rebuilds. resetControls(int) reads it from the old mute
     * control before creating a new one.
     */
    private boolean mMute;

    private AbuMuteControl mMuteControl;
    private AbuShareControl mShareControl;
    private AbuPipControl mAbuPipControl;
    private VideoUtils.VideoControlPresenter mVideoControl;

    private List<VideoParam> mPlayList = new ArrayList<>();
    /**
     * Index into mPlayList of the entry loaded in the player. It must be a valid index whenever
     * getCurrentVideo, the log methods or the cast placeholder run.
     */
    private int mCurrent = 0;
    private boolean mRequestPlaying = false;

    /**
     * Links the container to PipManager. It is recreated in resetControls(int) only while not in
     * PiP and is nulled by resetControls(). Its isInPip value gates playVideo, pauseVideo and the
     * initialize branches.
     */
    private PipManager.ViewProvider mPipViewProvider;
    private VideoPipCallbackStub mCustomPipCallbackStub;

    private SimpleVideoListener mSimpleVideoListener;
    private boolean mUnMuteOnClick;
    /**
     * Holds a restored playback position until the first playVideo(boolean), which applies it once
     * and then clears it.
     */
    private RetainedState mRetainedState = null;
    private boolean mPreLoad = false;
    private boolean mPipControlEnable = true;
    /**
     * Stored as given, but passed negated to setEnablePreNextControl both here and in
     * resetControls(int).
     */
    private boolean mPreNextControlEnable = true;
    private boolean mEnableLiveTag = false;
    private boolean mEnableCast = true;
    private boolean mIsVideoAd = false;
    private boolean useMp4FormatAsDefault = false;
    private YOverlayProvider mContentOverlayProvider;
    private VideosScreenOnManager mVideosScreenOnManager;

    // region ConstructorsS
    public ContentVideoManager() {
        useMp4FormatAsDefault = false;
    }
    // endregion ConstructorsS

    /**
     * Saves the current VideoParams, player state and playback position into a retained state instance,
     * e.g. for an activity's configuration change.
     */
    public RetainedState retainState() {
        // Returns null when there is no player, so callers must tolerate a null snapshot.
        // Otherwise it captures the SDK state, the playlist, the index and the playback position
        // in one object.
        if (mVideoPlayer == null) {
            return null;
        }
        return new RetainedState(mVideoPlayer.captureVideoState(),
                mPlayList,
                mCurrent,
                mVideoPlayer.getPlaybackPosition());
    }

    /**
     * Requires RetainedState instance from retainState() method prior to configuration change.
     */
    public ViewGroup initializeFromState(@NonNull String screenName, @NonNull ViewGroup videoRoot, RetainedState retainedState, @NonNull Activity activity, int viewType, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener, View.OnClickListener viewclick, boolean isVideoAd, @NonNull String experienceName) {
        // Restores a manager after recreation. It either rebuilds the container and player from
        // the snapshot or, while the video is in PiP, only redirects the PiP return container to
        // the new root.
        mExperienceName = experienceName;
        mIsVideoAd = isVideoAd;

        mScreenName = screenName;
        mActivity = activity;

        // Copies the given size, or falls back to the root's layout params when the array is null
        // or shorter than two.
        setScreenSize(videoRoot, screenSize);

        mPlayButton = playButton;

        // Click listeners are stored early only when a PiP stub exists, because the PiP branch
        // below returns before the usual assignment and the play button click must still reach the
        // caller's listener.
        VideoPipCallbackStub videoPipCallbackStub = null;
        if (mPipViewProvider != null && mPipViewProvider.getCallbackStub() != null) {
            mPlaybuttonClickListener = playButtonClickListener;
            mVideoViewClickListener = viewclick;
            videoPipCallbackStub = (VideoPipCallbackStub) mPipViewProvider.getCallbackStub();
        }
        if (mPlayButton != null) {
            // The wrapper starts playback first, then forwards the click. It reads
            // mPlaybuttonClickListener at click time, so a later reassignment is picked up.
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                    if (mPlaybuttonClickListener != null) {
                        mPlaybuttonClickListener.onClick(v);
                    }
                }
            });
        }
        // Rebuild path: taken when not in PiP and either no PiP stub exists or the stub's
        // container is still attached.
        if (!isInPip() && (videoPipCallbackStub == null || videoPipCallbackStub.isContainerAttached())) {
            // 当前在小窗区域已经被关闭，或者 不是在PIP模式下 走这里
            mPlayList.clear();
            resetControls();
            initContainer(videoRoot);
            // With no snapshot, this returns an empty container with an empty playlist and no
            // player. playVideo is then a no-op and getCurrentVideo would throw.
            if (retainedState == null) return mVideoContainer;
            mPlayList.addAll(retainedState.playList);
            mCurrent = retainedState.currentPositiion;
            mVideoViewClickListener = viewclick;
            mPlaybuttonClickListener = playButtonClickListener;

            mRetainedState = retainedState;
            // The overlay must exist before initPlayer, because getYOverlayProvider passes
            // mPrePlayOverlay into the default ContentOverlayProvider. currentPositiion must index
            // the restored list.
            mPrePlayOverlay = new VideoPrePlayOverlay(mPlayList.get(mCurrent).getPreViewLink(),
                    screenSize,
                    viewType);

            //2.初始化Player
            initPlayer(retainedState);
            //3.初始化cast
            initCast();
            return mVideoContainer;

        } else {
            // PiP path: the player keeps running in the PiP window. Either condition of the branch
            // above implies that mPipViewProvider is non-null here, so it is only told where to
            // return.
            mRootView = videoRoot;
            mPipViewProvider.setReturnContainer(videoRoot);
            mPlayButton.setVisibility(View.GONE);
            if (videoPipCallbackStub != null && !videoPipCallbackStub.isContainerAttached()) {
                // The container is re-added to the new root only when the stub was marked detached
                // by unbindVideoContainer. The flag is then set back to true.
                rebindContainer();
                videoPipCallbackStub.setContainerAttached(true);
            }
            return mVideoContainer;
        }
    }

    /**
     * Convenience method for a single media use case.
     */
    public ViewGroup initializeUrlElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, @NonNull String singleUrl, @NonNull Activity activity, String contentPreviewImgUrl, int overlayCoverRes, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener, View.OnClickListener viewClickListener, boolean isVideoAd, @NonNull String experienceName) {
        // mIsVideoAd is set here because the full overload does not touch it. overlayCoverRes is
        // passed into that overload's viewType slot.
        mIsVideoAd = isVideoAd;
        List<VideoParam> videoList = new ArrayList<>();
        videoList.add(new UrlParam(singleUrl, contentPreviewImgUrl));
        return initializeVideoElements(screenName, videoRoot, videoList, 0, activity, overlayCoverRes, screenSize, playButton, null, playButtonClickListener, viewClickListener, experienceName);
    }


    /**
     * Convenience method for a single media use case.
     */
    public void initializeVideoElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, @NonNull String singleUuid, @NonNull Activity activity, String contentPreviewImgUrl, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener,String experienceName) {
        // Marks content as non-ad and supplies R.color.hint_of_grey as the cover resource before
        // delegating.
        mIsVideoAd = false;
        initializeVideoElements(screenName, videoRoot, singleUuid, activity, contentPreviewImgUrl, R.color.hint_of_grey, screenSize, playButton, playButtonClickListener,experienceName);
       }


    public void initializeVideoElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, String singleUuid, @NonNull Activity activity, String contentPreviewImgUrl, int overlayCoverRes, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener, String experienceName) {
        // Wraps the UUID in a one-element playlist at index 0 and delegates to the ten-argument
        // overload, which adds a null container and a null view-click listener.
        mIsVideoAd = false;
        List<VideoParam> videoIds = new ArrayList<>();
        videoIds.add(new UuidParam(singleUuid, contentPreviewImgUrl));
        initializeVideoElements(screenName, videoRoot, videoIds, 0, activity, overlayCoverRes, screenSize, playButton, playButtonClickListener,experienceName);
    }


    /**
     * Convenience method for a single media use case.
     */
    public void initializeVideoElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, String singleUuid, @NonNull Activity activity, String contentPreviewImgUrl, int overlayCoverRes, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener, View.OnClickListener viewClickListener, String experienceName) {

        // Same single-UUID wrapping as above, but this overload forwards the caller's view-click
        // listener.
        mIsVideoAd = false;
        List<VideoParam> videoIds = new ArrayList<>();
        videoIds.add(new UuidParam(singleUuid, contentPreviewImgUrl));
        initializeVideoElements(screenName, videoRoot, videoIds, 0, activity, overlayCoverRes, screenSize, playButton, null, playButtonClickListener, viewClickListener,experienceName);
    }


    public ViewGroup initializeVideoElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, List<? extends VideoParam> videoIds, int currentPostion, @NonNull Activity activity, int overlayCoverRes, int[] screenSize, @NonNull ImageView playButton, View.OnClickListener playButtonClickListener,String experienceName) {

        // Delegates with a null videoContainer and a null view-click listener. The full overload
        // never reads videoContainer.
        mIsVideoAd = false;
        return initializeVideoElements(screenName, videoRoot, videoIds, currentPostion, activity, overlayCoverRes, screenSize, playButton, null, playButtonClickListener, null,experienceName);
    }

    /**
     * Coordinates the set up of this object in regards to the given API against current state.
     */
    public ViewGroup initializeVideoElements(@NonNull String screenName, @NonNull ViewGroup videoRoot, List<? extends VideoParam> videoIds, int currentPostion, @NonNull Activity activity, int viewType, int[] screenSize, @NonNull ImageView playButton, View videoContainer, View.OnClickListener playButtonClickListener, View.OnClickListener viewclick, String experienceName) {
        // Main setup path: it records names and activity, sizes the root, wires the play button,
        // then either rebuilds everything or reattaches to an active PiP window, as
        // initializeFromState does.
        mExperienceName = experienceName;
        mScreenName = screenName;
        mActivity = activity;

        setScreenSize(videoRoot, screenSize);

        mPlayButton = playButton;

        VideoPipCallbackStub videoPipCallbackStub = null;
        if (mPipViewProvider != null && mPipViewProvider.getCallbackStub() != null) {
            mPlaybuttonClickListener = playButtonClickListener;
            mVideoViewClickListener = viewclick;
            videoPipCallbackStub = (VideoPipCallbackStub) mPipViewProvider.getCallbackStub();
        }
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                    if (mPlaybuttonClickListener != null) {
                        mPlaybuttonClickListener.onClick(v);
                    }
                }
            });
        }

        // Same rebuild condition as initializeFromState. resetControls() runs first to detach any
        // previous container and drop old listeners and the old PiP provider.
        if (!isInPip() && (videoPipCallbackStub == null || videoPipCallbackStub.isContainerAttached())) {
            // 当前在小窗区域已经被关闭，或者 不是在PIP模式下

            resetControls();
            // Screen-on helper obtained only on this path. Status callbacks use it to keep the
            // screen awake while playing.
            mVideosScreenOnManager = VideosScreenOnManager.getInstance(mActivity);
            mPlayList.clear();
            mPlayList.addAll(videoIds);
            // currentPostion must be a valid index into videoIds. An empty list or an out-of-range
            // index throws here, before any view is created.
            mPrePlayOverlay = new VideoPrePlayOverlay(mPlayList.get(currentPostion).getPreViewLink(),
                    screenSize,
                    viewType);

            // Steps run in order: the container must exist before initPlayer loads into it, and
            // initPlayer must run before initCast, which compares getCurrentVideo with the casting
            // video.
            mCurrent = currentPostion;
            mVideoViewClickListener = viewclick;
            mPlaybuttonClickListener = playButtonClickListener;
            //1.初始化container
            initContainer(videoRoot);
            //2. 初始化Player
            initPlayer(mCurrent);
            //3.初始化cast
            initCast();
            return mVideoContainer;

        } else {
            //当前在小窗区域播放视频
            //1.初始化root
            mRootView = videoRoot;
            //2.更新pipProvider里的小窗容器
            mPipViewProvider.setReturnContainer(videoRoot);
            //3.不显示播放按钮 （播放按钮用于第一次点击时开始播放视频）
            mPlayButton.setVisibility(View.GONE);
            if (videoPipCallbackStub != null && !videoPipCallbackStub.isContainerAttached()) {
                rebindContainer();
                videoPipCallbackStub.setContainerAttached(true);
            }
            return mVideoContainer;
        }

    }


    /**
     * Initializes the player from a retained state.
     */
    private void initPlayer(@NonNull RetainedState retainedState) {
        // In PiP the provider is asked to lay out again before the player is reloaded.
        if (isInPip()) {
            mPipViewProvider.requestLayout();
        }
        YVideoState yVideoState = retainedState.yVideoState;
        if (yVideoState != null) {

            // Restores the player from captured SDK state into mVideoContainer, with the same
            // overlay and control options as a fresh load.
            mVideoPlayer = YVideoSdk.getInstance().loadVideoWithState(yVideoState, mExperienceName)
                    .withOverlayProvider(getYOverlayProvider()) // 用于设置视频控制栏和封面图层
                    .withPlayerControlOptions(getYVideoPlayControlOptions())//  全屏按钮等
                    .into(mVideoContainer);
        } else {
            // A snapshot without SDK state leaves no player, and resetControls(int) then returns
            // immediately without wiring controls.
            mVideoPlayer = null;
        }

        resetControls(retainedState.currentPositiion);
    }

    private void initPlayer(int pistion) {
        if (isInPip()) {
            mPipViewProvider.requestLayout();
        }

        // pistion must index mPlayList. The entry's type tag decides whether its link is treated
        // as a UUID or as a URL.
        VideoParam video = mPlayList.get(pistion);
        InputOptions options;
        if (UuidParam.TYPE.equals(video.getType())) {
            InputOptions.Builder builder = InputOptions.builder()
                    .videoUUid(video.getLink())
                    .experienceName(mExperienceName);

            // UUID loads use mimeType 0 only when useMp4FormatAsDefault is set, which the
            // constructor always leaves false. URL loads below always set it.
            if (useMp4FormatAsDefault) {
                builder.mimeType(0);
            }

            options = builder.build();
        } else {
            options = InputOptions.builder()
                    .videoUrl(video.getLink())
                    .mimeType(0)
                    .experienceName(mExperienceName)
                    .build();

        }

            // Replaces the mVideoPlayer reference with a new player each call, including on every
            // previous/next press and every auto-advance from playVideo(int).
            mVideoPlayer = YVideoSdk.getInstance().loadVideoWithInputOptions(options)
                    .withOverlayProvider(getYOverlayProvider()) // 用于设置视频控制栏和封面图层
                    .withPlayerControlOptions(getYVideoPlayControlOptions())//  全屏按钮等
                    .into(mVideoContainer);
            // The experience name is also set on the presentation only for non-ad content.
            if (mVideoPlayer != null && !mIsVideoAd) {
                mVideoPlayer.getPresentation().setExperienceName(mExperienceName);
            }

        // Wires controls for the same index that was just loaded.
        resetControls(pistion);
    }

    //initializeFromState(),initializeVideoElements()里调用
    private void initContainer(@NonNull ViewGroup videoRoot) {
        // The container fills the root with a black background. Any existing cast placeholder is
        // removed from its parent, and a new hidden one is added as a sibling over the container
        // only when cast is enabled both here and in AbuCastManager.
        mVideoContainer = new FrameLayout(mActivity);
        mVideoContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoContainer.setLayoutParams(params);
        mRootView = videoRoot;
        mRootView.addView(mVideoContainer);
        if (mCastPlaceholder != null && mCastPlaceholder.getParent() != null) {
            ((ViewGroup) mCastPlaceholder.getParent()).removeView(mCastPlaceholder);
        }
        mCastPlaceholder = null;
        if (mEnableCast && AbuCastManager.isCastEnabled()) {
            mCastPlaceholder = new AbuCastPlaceholderView(mVideoContainer.getContext());
            mCastPlaceholder.setVisibility(View.GONE);
            videoRoot.addView(mCastPlaceholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sets up the controls of the video view for the given playlist position.
     */
    private void resetControls(int currentPosition) {

        // Without a player there is no video view to wire, so all control setup is skipped.
        if (mVideoPlayer == null) return;
        mVideoPlayer.hidePlayerControls();
        // Assumes the player's into() call put an AbuVideoViewImpl at index 0 of the container.
        AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
        VideoParam video = mPlayList.get(currentPosition);
        if (UuidParam.TYPE.equals(video.getType())) {
            videoView.setVideoId(video.getLink());
        }
        // The listener reads mVideoViewClickListener at click time, so resetControls() nulling
        // that field silences clicks without touching the view.
        videoView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mVideoViewClickListener) {
                    mVideoViewClickListener.onClick(v);
                }
            }
        });

        // reset controls
        if (mMuteControl != null) {
            // Copies the old control's mute state before replacing it, so a mute toggled during
            // the last video carries over to the next one.
            mMute = mMuteControl.isMute();
        }
        mMuteControl = new AbuMuteControl(mVideoPlayer);
        if (mMute) {
            mMuteControl.mute();
        } else {
            mMuteControl.unMute();
        }
        mMuteControl.setStateChangeListener(mMuteStateListener);

        // The share control starts hidden on first setup and otherwise inherits the previous
        // control's hidden flag. The mute control is created fresh, without copying any hidden
        // flag.
        boolean isShareGone = mShareControl != null ? mShareControl.isGone() : true;
        mShareControl = new AbuShareControl();
        mShareControl.setIsGone(isShareGone);
        mShareControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSimpleVideoListener != null) {
                    // currentPosition is captured when the controls are built, so the share event
                    // reports the index that was loaded at that time. The click is logged only
                    // when a listener is set.
                    mSimpleVideoListener.onShareButtonClick(mPlayList, currentPosition);
                    logShareClick();
                }
            }
        });

        mAbuPipControl = new AbuPipControl();  // 小窗播放按钮
        if (!isInPip()) {
            // A new provider is made only outside PiP, so an active PiP session keeps its
            // provider. The default stub is keyed by TAG plus the current link.
            mPipViewProvider = new PipManager.ViewProvider(mVideoContainer, mCustomPipCallbackStub != null ? mCustomPipCallbackStub : new PipCallbackStub(TAG + mPlayList.get(currentPosition).getLink(), this));
        }
        // adding a click listener to the PiP control
        mPipViewProvider.setReturnContainer(mRootView);
        mAbuPipControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PiP starts from the control only when the player is windowed. A press in
                // fullscreen is ignored.
                if (mVideoPlayer.getWindowState() == YVideoPlayer.WindowState.WINDOWED) {
                    startPip();
                    logStartPip();
                }
            }
        });

        // mute and PiP controls are not shown for video ads
        videoView.setCustumControllers(mIsVideoAd? null : mMuteControl, mShareControl, mIsVideoAd? null : mAbuPipControl);

        // Reapplies the stored live-tag and cast flags to the new view. Cast is shown only if both
        // this manager and AbuCastManager allow it.
        videoView.enableLiveTag(mEnableLiveTag);
        videoView.enableCast(mEnableCast && AbuCastManager.isCastEnabled());

        // A fresh presenter is created for this player and told the index and playlist size, so
        // previous/next can reflect the position, for example 2 of 5.
        mVideoControl = VideoUtils.createVideoControl(mVideoPlayer);
        mVideoControl.setEnablePreNextControl(!mPreNextControlEnable);

        mVideoControl.setPreNextPressCallbacks(mPreNextCallbacks);
        mVideoControl.setCurrentVideoPosition(currentPosition);
        mVideoControl.setTotalVideoCount(mPlayList.size());
        mVideoControl.setWindowStateListener(mWindowStateListener);


        // With preload on, the video starts loading now, before any play call.
        if (mPreLoad) {
            mVideoPlayer.loadVideo();
        }
        // Registers this object for status and position callbacks, then tells the listener
        // preparation has begun for this index.
        mVideoPlayer.setVideoListener(this);
        if (mSimpleVideoListener != null) {
            mSimpleVideoListener.onStartPreparing(mPlayList, currentPosition);
        }
    }

    /**
     * Detaches the video container from its parent and releases the controls and the PiP provider.
     */
    private void resetControls() {
        // Re-enables player controls while the container is still known, in case a PiP hook had
        // disabled them.
        enablePlayerControls(true);
        mPlaybuttonClickListener = null;
        mVideoViewClickListener = null;
        // The container is removed from its parent and the controls are released only when a
        // container exists. The PiP provider is always dropped, so isInPip() returns false
        // afterward.
        if (mVideoContainer != null) {
            ViewParent parent = mVideoContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mVideoContainer);
            }
            if (mShareControl != null) {
                mShareControl.setOnClickListener(null);
                mShareControl = null;
            }
            if (mMuteControl != null) {
                mMuteControl.setStateChangeListener(null);
                mMuteControl = null;
            }
            if (mVideoControl != null) {
                mVideoControl.setPreNextPressCallbacks(null);
                mVideoControl = null;
            }
            mRootView = null;
            if (mAbuPipControl != null) {
                mAbuPipControl.setOnClickListener(null);
                mAbuPipControl = null;
            }
        }
        mPipViewProvider = null;
    }

    /**
     * Unbinds the necessary params given to content VideoView and player. Should be called just
     * before deselection.
     */
    public void unbindVideoContainer() {
        // In PiP the player and container stay with the PiP window. Only the return target is
        // cleared, and the stub is marked detached so the next initialize call rebinds the
        // container.
        if (mPipViewProvider != null && mPipViewProvider.isInPip()) {
            mPipViewProvider.setReturnContainer(null);

            VideoPipCallbackStub stub = mPipViewProvider.getCallbackStub() == null ? null : (VideoPipCallbackStub) mPipViewProvider.getCallbackStub();
            stub.setContainerAttached(false);

            mRootView = null;
        } else {
            // Outside PiP this is a full teardown: controls, cast registration, the player and
            // finally the container reference.
            resetControls();
            clearCast();
            if (mVideoPlayer != null) {
                YVideoToolboxWithActivity controller = mVideoPlayer.getToolbox();

                // Calls a declared, non-public SDK method through reflection to clean up the
                // container, then drives the toolbox through pause, stop and destroy. Any
                // exception is printed and swallowed, so the listener removal below still runs.
                try {
                    YVideoSdk instance = YVideoSdk.getInstance();
                    Method cleanupPreviousInstanceFrom = instance.getClass().getDeclaredMethod("cleanupPreviousInstanceFrom", ViewGroup.class);
                    cleanupPreviousInstanceFrom.setAccessible(true);
                    cleanupPreviousInstanceFrom.invoke(instance, mVideoContainer);

                    controller.onActivityPaused(mActivity);
                    controller.onActivityStopped(mActivity);
                    controller.onActivityDestroyed(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Removes this object as the video listener so no callbacks arrive after teardown,
                // then resets the presenter and drops the player.
                mVideoPlayer.setVideoListener(null);
                VideoUtils.resetControlPresenter(mVideoPlayer);
                mVideoPlayer = null;
            }

            // The container and related flags are cleared only when a video view exists at index
            // 0. mPreNextControlEnable is reset to false and mPipControlEnable to true.
            AbuVideoViewImpl videoView = mVideoContainer != null ? (AbuVideoViewImpl) mVideoContainer.getChildAt(0) : null;
            if (videoView != null) {
                videoView.setClickListener(null);
                mVideoContainer = null;
                mPreNextControlEnable = false;
                mPipControlEnable = true;
                mVideosScreenOnManager = null;
            }
        }
    }

    /**
     * Re-attaches the video container to the current root view if it has no parent.
     */
    public void rebindContainer() {
        // Adds the container only when it has no parent. mRootView must be set first, as
        // initializeVideoElements does just before calling this.
        if (mVideoContainer != null && mVideoContainer.getParent() == null) {
            mRootView.addView(mVideoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            // After a rebind, the live tag is shown only when the player's content type is "live".
            videoView.enableLiveTag(mVideoPlayer != null && "live".equals(mVideoPlayer.getContentType()));
            if (mCastPlaceholder != null) {
                mCastPlaceholder.bringToFront();
            }
        }
    }

    /**
     * Starts playback without marking the player active.
     */
    public void playVideo() {
        playVideo(false);
    }

    /**
     * Plays the video at the given playlist position.
     */
    private void playVideo(int position) {
        // Used by previous/next and by auto-advance. It needs an existing player, reloads the
        // player at the new index, swaps the preview image, then plays. Unlike playVideo(boolean),
        // it does not check for PiP.
        if (mVideoPlayer == null) return;
        mCurrent = position;
        initPlayer(position);
        resetPreviewOverlay(mPlayList.get(position).getPreViewLink());
        mVideoPlayer.play();
    }

    /**
     * @param isActiveVideo call VideoController.setIsActive(true)
     */
    public void playVideo(boolean isActiveVideo) {
        // While in PiP, play requests are ignored, so the PiP window keeps control of playback.
        if (mPipViewProvider != null && mPipViewProvider.isInPip()) {
            return;
        }

        mRequestPlaying = true;

        if (mVideoPlayer != null) {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.GONE);
            }
            if (isActiveVideo) {
                VideoController controller = mVideoPlayer.getToolbox();
                if (null != controller) {
                    controller.setIsActive(true);
                }
            }

            // A restored position is applied only on the first play after initializeFromState,
            // then discarded.
            if (mRetainedState != null) {
                mVideoPlayer.setPlaybackPosition(mRetainedState.videoPosition);
                mRetainedState = null;
            }
            // If a cast session is active, this manager is swapped onto it and the placeholder is
            // shown. Otherwise the local surface is made visible and played.
            if (AbuCastManager.isCasting()) {
                AbuCastManager.getInstance().swap(this);
                showCastPlaceholder();
            } else {
                hideCastPlaceholder(false);
                setVideoSurfaceVisibility(true);
                mVideoPlayer.play();
            }
        }
    }


    // region YVideoListener

    @Override
    public void onPlaybackPositionChanged(YVideoPlayer videoPlayer, long currentPosition, String message) {
        // A zero duration is skipped, which avoids an infinite or NaN percent. For example,
        // position 30000 of duration 120000 gives 30000 × 100 / 120000 = 25.0.
        if (videoPlayer != null && videoPlayer.getDuration() != 0L) {
            float percent = currentPosition * 100.0F / videoPlayer.getDuration();
            if (mSimpleVideoListener != null) {
                mSimpleVideoListener.onPercentPlayed(percent, videoPlayer.getDuration(), currentPosition);
            }
        }
    }

    @Override
    public void onPlaybackStatusChanged(YVideoPlayer videoPlayer, int status, @Nullable String contentType, @Nullable String... message) {
        // Statuses -1, 1, 2, 3, 4 and 6 are handled. Any other value, such as 0, 5 or 7, falls
        // through with no action.
        switch (status) {
            // Status -1 hides the progress indicator and reports onError with the current list and
            // index. A live badge is disabled.
            case -1:
                if (mTvBadge != null && "live".equals(contentType)) {
                    mTvBadge.setEnabled(false);
                }
                mPrePlayOverlay.setProgressVisibility(View.GONE);
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onError(mPlayList, mCurrent);
                }
                break;
            // Status 1 shows the progress indicator, and shows a disabled live badge only for
            // "live" content.
            case 1:
                if (mTvBadge != null && "live".equals(contentType)) {
                    mTvBadge.setText(mActivity.getResources().getText(R.string.video_live));
                    mTvBadge.setVisibility(View.VISIBLE);
                    mTvBadge.setEnabled(false);
                } else if (mTvBadge != null) {
                    mTvBadge.setVisibility(View.GONE);
                }
                mPrePlayOverlay.setProgressVisibility(View.VISIBLE);
                break;
            // Status 2 hides progress and reports onPrepared with the content type.
            case 2:
                mPrePlayOverlay.setProgressVisibility(View.GONE);
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onPrepared(mPlayList, mCurrent, contentType);
                }
                break;
            case 3:
                // Status 3 first stops PipManager's PiP when this manager's own provider is not in
                // PiP, so this video playing inline ends any PiP window.
                if (mPipViewProvider != null && !mPipViewProvider.isInPip()) {
                    PipManager.getInstance(mActivity).stopPip();
                }

                if (mVideoContainer != null) {
                    AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
                    // Reads the content type from mVideoPlayer rather than from the callback
                    // argument. The badge is enabled for live content in this status.
                    videoView.setIsVideoLive("live".equals(mVideoPlayer.getContentType()));

                    if (mTvBadge != null && "live".equals(contentType)) {
                        mTvBadge.setText(mActivity.getResources().getText(R.string.video_live));
                        mTvBadge.setVisibility(View.VISIBLE);
                        mTvBadge.setEnabled(true);
                    } else if (mTvBadge != null) {
                        mTvBadge.setVisibility(View.GONE);
                    }
                }

                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }


                // Status 3 also hides the play button, reports onPlaying with the position and
                // duration, and keeps the screen on.
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onPlaying(mPlayList, mCurrent, videoPlayer.getPlaybackPosition(), videoPlayer.getDuration());
                }
                if (mVideosScreenOnManager != null) {
                    mVideosScreenOnManager.toggleKeepScreenOn(true);
                }
                break;
            case 4:
                // Status 4 disables a live badge, reports onPaused, and lets the screen turn off
                // again.
                if (mTvBadge != null && "live".equals(contentType)) {
                    mTvBadge.setEnabled(false);
                }
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onPaused(mPlayList, mCurrent, videoPlayer.getPlaybackPosition(), videoPlayer.getDuration());
                }

                if (mVideosScreenOnManager != null) {
                    mVideosScreenOnManager.toggleKeepScreenOn(false);
                }
                break;
            case 6:
                // Status 6 shows the play button again for non-ad content and reports onComplete
                // for the entry that just finished.
                if (mPlayButton != null && !mIsVideoAd) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
                if (mTvBadge != null) {
                    mTvBadge.setVisibility(View.GONE);
                }
                if (mSimpleVideoListener != null) {
                    mSimpleVideoListener.onComplete(mPlayList, mCurrent);
                }

                // Auto-advances: with 3 entries, finishing index 1 plays index 2. Finishing index
                // 2 plays nothing more and closes the PiP window if one is open.
                int next = mCurrent + 1;
                if (next < mPlayList.size()) {
                    playVideo(next);
                } else {
                    // the last video in the list has played: close the pip view
                    if (isInPip()) {
                        mPipViewProvider.smoothClose();
                    }
                }
                if (mVideosScreenOnManager != null) {
                    mVideosScreenOnManager.toggleKeepScreenOn(false);
                }
                break;

        }
    }

    @Override
    public void onVideoMetadataAvailable(YVideoPlayer videoPlayer, Map<String, Object> map) {

    }

    @Override
    public void onWindowStateChanged(YVideoPlayer videoPlayer, YVideoPlayer.WindowState windowState) {
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer videoPlayer, YVideoPlayer.WindowState windowState) {
    }

    //endregion YVideoListener

    @Override
    public void onCastVideoSwapped(VideoParam videoItem) {
        // The placeholder is shown only when the swapped cast item equals the current entry by
        // type and link. Otherwise it is hidden and the play button comes back.
        if (videoItem != null && videoItem.equals(getCurrentVideo())) {
            showCastPlaceholder();
        } else {
            hideCastPlaceholder(true);
        }
    }

    @Override
    public void onCastDisconnected(VideoParam videoUrl) {
        // A disconnect always hides the placeholder and restores the play button.
        hideCastPlaceholder(true);
    }

    @Override
    public void onCastConnected(VideoParam videoItem) {
        // Same rule as a swap: show for the current entry, otherwise hide.
        if (videoItem != null && videoItem.equals(getCurrentVideo())) {
            showCastPlaceholder();
        } else {
            hideCastPlaceholder(true);
        }
    }

    /**
     * mScreenSize is always a new two-element array. Given {1080, 607}, it copies those values.
     * Given null, it takes the root's layout-param width and height, which can be negative
     * constants such as MATCH_PARENT, and throws if the root has no layout params.
     */
    private void setScreenSize(@NonNull ViewGroup videoRoot, int[] screenSize) {
        mScreenSize = new int[2];
        if (screenSize != null && screenSize.length >= 2) {
            mScreenSize[0] = screenSize[0];
            mScreenSize[1] = screenSize[1];
        } else {
            // takes care of the case where the given screenSize is null
            ViewGroup.LayoutParams layoutParams = videoRoot.getLayoutParams();

            mScreenSize[0] = layoutParams.width;
            mScreenSize[1] = layoutParams.height;
        }
    }

    private void initCast() {
        // Registers with AbuCastManager, then shows the placeholder at once if the current entry
        // is the one already casting. A null casting video never matches, because equals returns
        // false for null.
        AbuCastManager.getInstance().init(this);
        if (getCurrentVideo().equals(AbuCastManager.getCastingVideo())) {
            showCastPlaceholder();
        }
    }

    /**
     * Unregisters this manager from AbuCastManager. It is called during full teardown.
     */
    private void clearCast() {
        AbuCastManager.getInstance().clear(this);
    }

    private void showCastPlaceholder() {
        if (mCastPlaceholder != null) {
            // Shows the current entry's preview image with the SDK's cast success message and
            // hides the play button. Nothing happens when cast was disabled at container setup.
            mCastPlaceholder.setImage(ImageFetcher.getInstance(), mPlayList.get(mCurrent).getPreViewLink());
            mCastPlaceholder.setMessage(YVideoSdk.getInstance().getCastPopoutManager().getCastSuccessMsg());
            mCastPlaceholder.setVisibility(View.VISIBLE);
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The play button is restored only when the caller asks and a placeholder exists.
     */
    private void hideCastPlaceholder(boolean showPlayButton) {
        if (mCastPlaceholder != null) {
            mCastPlaceholder.setVisibility(View.GONE);
            if (showPlayButton && mPlayButton != null) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMute(boolean mute) {
        // The value is stored even without a control, and resetControls(int) applies it to the
        // next mute control it creates.
        mMute = mute;
        if (mMuteControl == null) return;
        if (mute) {
            mMuteControl.mute();
        } else {
            mMuteControl.unMute();
        }
    }

    public void enableMute(boolean enable) {
        // Acts only on the current mute control. A later resetControls(int) creates a new one
        // without this hidden flag.
        if (mMuteControl != null) {
            mMuteControl.setIsGone(!enable);
        }
    }

    public void enableShare(boolean enable) {
        // Acts only on the current share control. resetControls(int) carries this hidden flag over
        // to the replacement.
        if (mShareControl != null) {
            mShareControl.setIsGone(!enable);
        }
    }

    public void enablePipControl(boolean enable) {
        // The stored flag is read only here, so it reaches the current video view and is not
        // reapplied after a control rebuild.
        mPipControlEnable = enable;
        if (mVideoContainer != null) {
            AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            videoView.enablePipControl(mPipControlEnable);
        }
    }

    public void enablePreNextControl(boolean enable) {
        // Stored for later rebuilds and applied now negated, mirroring resetControls(int).
        mPreNextControlEnable = enable;
        if (mVideoControl != null) {
            mVideoControl.setEnablePreNextControl(!mPreNextControlEnable);
        }
    }

    public void enableFullscreenControl(boolean enable) {
    }

    public void enableLiveTag(boolean enable) {
        // Stored so resetControls(int) reapplies it to future views, and pushed to the current
        // view when one exists.
        mEnableLiveTag = enable;
        if (mVideoContainer != null) {
            AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            if (videoView != null) {
                videoView.enableLiveTag(mEnableLiveTag);
            }
        }
    }

    public void enableCast(boolean enable) {
        // The view shows cast only if both this flag and AbuCastManager allow it.
        // resetControls(int) reapplies the same rule.
        mEnableCast = enable;
        if (mVideoContainer != null) {
            AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            if (videoView == null) return;
            videoView.enableCast(mEnableCast && AbuCastManager.isCastEnabled());
        }
    }

    public void enablePlayerControls(boolean enablePlayer) {
        // Does nothing when there is no container or no view at index 0. PipCallbackStub toggles
        // this around PiP hooks.
        AbuVideoViewImpl videoView = mVideoContainer != null ? (AbuVideoViewImpl) mVideoContainer.getChildAt(0) : null;
        if (videoView != null) {
            videoView.enablePlayerControl(enablePlayer);
        }
    }

    public boolean isPlayerControlEnabled() {
        AbuVideoViewImpl videoView = mVideoContainer != null ? (AbuVideoViewImpl) mVideoContainer.getChildAt(0) : null;
        // Returns false when there is no container or no view.
        return videoView != null && videoView.isPlayControlEnabled();
    }

    @Nullable
    public YVideoPlayer.WindowState getWindowState() {
        // Returns null when there is no player or no presentation.
        return mVideoPlayer != null && mVideoPlayer.getPresentation() != null ? mVideoPlayer.getPresentation().getWindowState() : null;
    }

    @Nullable
    public VideoPresentation getPresentation() {
        return mVideoPlayer != null ? mVideoPlayer.getPresentation() : null;
    }

    public void setTvBadge(TextView tv) {
        // Optional badge updated by the status callbacks. It is shown with the live text only when
        // the content type is "live".
        mTvBadge = tv;
    }

    /**
     * 这个对是否允许在静音状态下展示点击展示触发的mute 控件做控制
     *
     * @param unmuteOnClick
     */
    public void setUnMuteOnClick(boolean unmuteOnClick) {
        // Stored, but applied only to the current video view. It expects a view at index 0 when a
        // container exists.
        mUnMuteOnClick = unmuteOnClick;
        if (mVideoContainer != null) {
            AbuVideoViewImpl videoView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            videoView.setUnMuteOnClick(mUnMuteOnClick);
        }
    }

    public void setPreLoad(boolean preLoad) {

        // Loads immediately only on a false-to-true change while the player status is 0. Later
        // players load from resetControls(int) while the flag stays on.
        if (preLoad && !mPreLoad) {
            if (mVideoPlayer != null && mVideoPlayer.getPlaybackStatus() == 0) {
                mVideoPlayer.loadVideo();
            }
        }
        mPreLoad = preLoad;
    }

    /**
     * Rebinds the given root to this content.
     */
    public void setRootView(@NonNull ViewGroup root) {
        // Moving to the same root is a no-op.
        if (mRootView == root) {
            return;
        }
        if (!isInPip()) {
            // 如果不是在小窗口, view 之间进行 切换
            int w = mVideoContainer.getWidth();
            int h = mVideoContainer.getHeight();


            if (mVideoContainer.getParent() != null) {
                ((ViewGroup) mVideoContainer.getParent()).removeView(mVideoContainer);
            }
            root.addView(mVideoContainer, w, h);
            if (mCastPlaceholder != null) {
                mCastPlaceholder.bringToFront();
            }
        } else {
            // In PiP the container stays in the PiP window, and only the place it returns to
            // changes.
            mPipViewProvider.setReturnContainer(root);
        }
        mRootView = root;
    }

    public void logClosePip() {
        // Each log method sends a "videoplayer_click" event with "cat" set to the screen name, a
        // "type" value and "pstaid" set to the current entry's link. Each needs a non-empty
        // playlist and a valid mCurrent.
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        params.addToStore("type", "pip_close");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logClosePip - uuid = " + mPlayList.get(mCurrent).getLink());
    }

    public void logFullScreenClick(boolean isFullscreen) {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        // The type is "fullscreen" when entering fullscreen and "close" when leaving it.
        params.addToStore("type", isFullscreen ? "fullscreen" : "close");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logFullScreenClick - isFullScreen = " + isFullscreen + " uuid = " + mPlayList.get(mCurrent).getLink());
    }

    public void logMuteClick(boolean isMuteOn) {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        // The type is "mute" or "unmute". The debug line prints the whole VideoParam through
        // toString rather than just its link.
        params.addToStore("type", isMuteOn ? "mute" : "unmute");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logMuteClick - mute = " + isMuteOn + " uuid = " + mPlayList.get(mCurrent));
    }

    public void logStartPip() {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        // Logged from the PiP control click and from the return-to-windowed path of the window
        // listener.
        params.addToStore("type", "pip");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logStartPip - uuid = " + mPlayList.get(mCurrent).getLink());
    }

    public void logShareClick() {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        // Logged only when a SimpleVideoListener is set, because the share click handler calls it
        // inside that check.
        params.addToStore("type", "share");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logShareClick -  uuid = " + mPlayList.get(mCurrent));
    }

    public void logPipFullScreen() {
        Yi13nUtils.EventParams params = new Yi13nUtils.EventParams();
        params.addToStore("cat", mScreenName);
        // Type "pip_fullscreen". It is not called anywhere in this class, so callers outside it
        // trigger the event.
        params.addToStore("type", "pip_fullscreen");
        params.addToStore("pstaid", mPlayList.get(mCurrent).getLink());
        Yi13nUtils.logEvent("videoplayer_click", true, params);
        NewsLog.d(TAG, "logPipFullScreen - uuid = " + mPlayList.get(mCurrent).getLink());
    }

    /**
     * @return boolean true for isInPip
     */
    public boolean isInPip() {
        // False whenever no provider exists, for example right after resetControls().
        return mPipViewProvider != null && mPipViewProvider.isInPip();
    }

    public boolean isCasting() {
        // Uses VideoParam.equals, so a null casting video yields false. An empty playlist throws.
        return getCurrentVideo().equals(AbuCastManager.getCastingVideo());
    }

    public VideoParam getCurrentVideo() {
        // Throws IndexOutOfBoundsException when the playlist is empty, as after
        // initializeFromState with a null snapshot.
        return mPlayList.get(mCurrent);
    }


    public void setVideoListener(SimpleVideoListener videoListener) {
        mSimpleVideoListener = videoListener;
    }

    public ViewGroup getCurrentRoot() {
        return mRootView;
    }

    public int getCurrentPlaying() {
        return mCurrent;
    }

    public int[] getContainerSize() {
        // Returns a fresh copy, so callers cannot change mScreenSize. It needs setScreenSize to
        // have run first.
        int[] size = new int[2];
        size[0] = mScreenSize[0];
        size[1] = mScreenSize[1];
        return size;
    }

    public Activity getAttachedActivity() {
        return mActivity;
    }


    public SimpleVideoListener getVideoListener() {
        return mSimpleVideoListener;
    }

    /**
     * Sets a listener that corresponds to PiP host's current Target View's status. Pass along the listener to the child class {@link VideoPipCallbackStub}.
     */
    public void setVideoPipCallbackStub(VideoPipCallbackStub stub) {
        mCustomPipCallbackStub = stub;
        // Binds the stub back to this manager. An existing provider gets the stub now, and
        // providers created later in resetControls(int) pick it up from mCustomPipCallbackStub.
        if (stub != null) {
            stub.bindVideoManager(this);
        }
        if (mPipViewProvider != null) {
            mPipViewProvider.setCallbackStub(mCustomPipCallbackStub);
        }
    }

    /**
     * Used for setting PiP's landing frame position.
     *
     * @param positionType the return position type passed to the PiP view provider
     */
    public void setPipReturnPositionType(int positionType) {
        // Forwarded only to an existing provider. The value is not stored, so a provider created
        // later does not receive it.
        if (mPipViewProvider != null) {
            mPipViewProvider.setReturnPositionType(positionType);
        }
    }

    /**
     * Sets the background color of the draggable PiP window.
     */
    public void setPipWindowBackgroundColor(int color) {
        // Like the return position, this applies only to the current provider and is not stored.
        if (mPipViewProvider != null) {
            mPipViewProvider.setDraggableBackgroundColor(color);
        }
    }

    public void pauseVideo() {
        // Pause requests are ignored while in PiP, matching playVideo(boolean).
        if (this.isInPip()) {
            return;
        }
        mRequestPlaying = false;
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mVideoPlayer != null) {
            final int status = mVideoPlayer.getPlaybackStatus();
            // Statuses 7, 3 and 5 count as playing. startPip relies on this to decide whether to
            // call play.
            isPlaying = status == 7
                    || status == 3
                    || status == 5;
        }
        return isPlaying;
    }

    public boolean getMute() {
        return mMute;
    }

    public boolean isPaused() {
        boolean isPaused = false;
        if (mVideoPlayer != null) {
            final int status = mVideoPlayer.getPlaybackStatus();
            // Only status 4 counts as paused, and there is never a pause without a player.
            isPaused = status == 4;
        }
        return isPaused;
    }

    public void setPlaybackPosition(long videoTimeInSec) {
        if (null != mVideoPlayer) {
            // The value passes to the player unchanged, and nothing happens without a player.
            mVideoPlayer.setPlaybackPosition(videoTimeInSec);
        }
    }

    public long getVideoDuration() {
        // Returns 0 when no player exists.
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    public void resetPlaylist(List<UuidParam> videoIds) {
        // Replaces the entries and updates the presenter's total count. mCurrent and the loaded
        // player are left unchanged, so the index now refers to the new list.
        mPlayList.clear();
        mPlayList.addAll(videoIds);
        if (mVideoControl != null) {
            mVideoControl.setTotalVideoCount(mPlayList.size());
        }
    }

    public void resetPreviewOverlay(String imgUrl) {
        // Changes the image the pre-play overlay shows. It is used when playVideo(int) moves to
        // another entry.
        if (null != mPrePlayOverlay) {
            mPrePlayOverlay.setPreViewUrl(imgUrl);
        }
    }

    // region PipCallbackStub

    public static class PipCallbackStub extends VideoPipCallbackStub {

        /**
         * Private, so only resetControls(int) creates it, with TAG plus the current link as the
         * identifier.
         */
        private PipCallbackStub(String videoUuid, ContentVideoManager manager) {
            super(videoUuid);
            bindVideoManager(manager);
        }

        @Override
        public void onTargetViewReleased(boolean delayed) {
            // When the PiP target view is released, a manager already unbound from its root
            // (mRootView null) is fully torn down. Otherwise its player controls are turned back
            // on.
            super.onTargetViewReleased(delayed);
            if (getVideoManager().mRootView == null) {
                // 小窗播放退出的时候 走这里
                getVideoManager().unbindVideoContainer();
            } else {
                getVideoManager().enablePlayerControls(true);
            }
        }

        @Override
        public void onTargetViewHooked() {
            // Player controls are disabled while the view is hooked into the PiP window.
            getVideoManager().enablePlayerControls(false);
        }

        @Override
        public void onClosedToLeft() {
            // Closing PiP by swiping left or right finishes PiP through the provider.
            super.onClosedToLeft();
            getVideoManager().stopPip();
        }


        @Override
        public void onClosedToRight() {
            super.onClosedToRight();
            getVideoManager().stopPip();
        }

        @Override
        public void onMinimized() {
            // Only the base behaviour runs. PiP stays active while minimized.
            super.onMinimized();
        }

        @Override
        public void onMaximized() {
            super.onMaximized();
            // Maximizing finishes PiP, so the video leaves the PiP window.
            getVideoManager().stopPip();
        }
    }

    // endregion PipCallbackStub

    /**
     * Starts PiP by passing the needed params.
     */
    public void startPip() {
        // Does nothing with the window when no provider exists, but still unmutes and plays below.
        if (mPipViewProvider != null) {
            AbuVideoViewImpl contentView = (AbuVideoViewImpl) mVideoContainer.getChildAt(0);
            // The media player is told before its view moves into the PiP window.
            prepareForViewDetach();
            // With more than one child, the PiP window starts where the video is. x comes from the
            // content view, y from the surface, the width from the content and the height from the
            // surface. For example, content at (0, 200) that is 1080 wide with a surface at (0,
            // 260) that is 607 high gives location (0, 260) and size 1080×607.
            if (contentView != null && contentView.getChildCount() > 1) {
                int[] screensize = new int[2];
                contentView.getLocationInWindow(screensize);
                View videoSurfaceView = contentView.getChildAt(0);
                int[] location = new int[2];
                videoSurfaceView.getLocationInWindow(location);
                location[0] = screensize[0];
                int[] videoSize = new int[]{contentView.getWidth(), videoSurfaceView.getHeight()};
                PipManager.getInstance(mActivity).startPip(mPipViewProvider, location, videoSize);

            } else {
                PipManager.getInstance(mActivity).startPip(mPipViewProvider);
            }
        }
        // PiP always starts unmuted, and the video is played if isPlaying() is false.
        setMute(false);
        if (!isPlaying() && mVideoPlayer != null) {
            mVideoPlayer.play();
        }
    }

    /**
     * Closes PiP by notifying the library.
     */
    public void stopPip() {
        if (mPipViewProvider != null) {
            // Finishes PiP through the provider when one exists.
            mPipViewProvider.finishPip();
        }
    }

    public void setCastViewClickListener(View.OnClickListener listener) {
        // Acts only on a container whose first child is an AbuVideoViewImpl.
        if (mVideoContainer != null) {
            View abuVideoView = mVideoContainer.getChildAt(0);
            if (abuVideoView instanceof AbuVideoViewImpl) {
                ((AbuVideoViewImpl) abuVideoView).setCastViewClickListener(listener);
            }
        }
    }

    /**
     * Setting a visibility for AbuVideoView internal Surface
     *
     * @param visible
     */
    public void setVideoSurfaceVisibility(boolean visible) {
        // Requires a container. It is called from playVideo(boolean) only after a player exists.
        View abuVideoView = mVideoContainer.getChildAt(0);
        if (abuVideoView instanceof AbuVideoViewImpl) {
            ((AbuVideoViewImpl) abuVideoView).setVideoSurfaceVisibility(visible);
        }
    }

    public void setWindowState(YVideoPlayer.WindowState targetState) {
        Throwable t = new Throwable("casey");
        t.printStackTrace();
        NewsLog.e(TAG, "setWindowState windowState = " + targetState);
        // Delegates the fullscreen/windowed switch for the current player to VideoUtils.
        VideoUtils.setWindowState(mVideoPlayer, targetState);
    }

    /**
     * Sets the custom override of the overlay provider
     */
    public void setYOverlayProvider(YOverlayProvider overlayProvider) {
        // A non-null provider replaces the default overlay for every later player load.
        this.mContentOverlayProvider = overlayProvider;
    }

    /**
     * Get the override overlay provider or supply default
     */
    private YOverlayProvider getYOverlayProvider() {
        // The default provider is built fresh on each load around mPrePlayOverlay, which fills two
        // of its slots, so the overlay must be assigned before initPlayer runs.
        return mContentOverlayProvider != null ? mContentOverlayProvider :
                new ContentOverlayProvider(mPrePlayOverlay,
                        null,
                        mPrePlayOverlay,
                        null);
    }

    /**
     * Get the override player control options or supply default
     */
    private YVideoPlayerControlOptions getYVideoPlayControlOptions() {
        // Seeking is turned off for ads, and the fullscreen toggle is always visible.
        return YVideoPlayerControlOptions
                .builder()
                .withSeekingEnabled(!mIsVideoAd)
                .withFullScreenToggleVisible(true)
                .build();
    }

    private AbuVideoViewImpl getVideoView() {
        // Returns null when there is no container.
        return mVideoContainer != null ? (AbuVideoViewImpl) mVideoContainer.getChildAt(0) : null;
    }


    /**
     * Prepares the media player for the detach of its view.
     */
    public void prepareForViewDetach() {
        // Does nothing without a player or when the toolbox has no media player. startPip calls it
        // before moving the view.
        if (mVideoPlayer == null) return;
        VDMSPlayer player = mVideoPlayer.getToolbox().getMediaPlayer();
        if (player == null) return;
        player.prepareForViewDetach();
    }
}
