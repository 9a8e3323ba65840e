/*
 * Runs one page of a TV schedule pager for a single program. bindView inflates the layout and
 * sizes a 16:9 video area. bindVideo then picks an embedded WebView, a poster image, or a
 * ContentVideoManager playlist, and the page fills in the description, follow button and live area
 * (countdown or rotating chat line). setCurrent starts or pauses playback and chat polling as the
 * page gains or loses focus. releaseView tears the views down but keeps a RetainedState, so the
 * next bindView resumes at the same position. PipCallbackStub and VideoListener belong to the
 * video manager and live longer than a page; they carry picture-in-picture behaviour, fetch the
 * full video list, and route player events to whichever page is attached.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.livechat.core.ChatRoomObserver;
import com.yahoo.mobile.client.android.livechat.core.CollectionRemoteDataObserver;
import com.yahoo.mobile.client.android.livechat.core.DataObserver;
import com.yahoo.mobile.client.android.livechat.core.MessagesDataController;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo;
import com.yahoo.mobile.client.android.livechat.core.model.firebase.Message;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.fragment.ContentControlFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.ShareOverlayFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.ChannelContentFragment;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.VideoScheduleFragment;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.pip.PipManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.client.android.newsabu.tv24hours.Tv24HoursManager;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.client.android.newsabu.video.FullScreenWebChromeClient;
import com.yahoo.mobile.client.android.newsabu.video.VideoPipCallbackStub;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.common.util.CampaignLiveChat;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.util.NewsDateUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Receives follow-state changes to refresh the follow button, and chat collection loads to feed
 * the message ticker.
 */
public class ProgramVideoPage implements FollowHelper.FollowStateListener, CollectionRemoteDataObserver.CollectionRemoteDataUpdateListener<Message> {

    /**
     * Serves as the log tag and as the prefix of the key built by getTag, so changing it changes
     * which PiP stub a page recognises as its own.
     */
    private static final String TAG = "ProgramVideoUi";
    private FragmentActivity activity;
    private ContentVideoManager contentVideoManager;
    private Program program;
    private int weekday;
    private String date;
    private View root;
    private TextView tvFollow;
    private TextView tvCountDown;
    private ProgramListEventListener programListEventListener;
    private FrameLayout flVideoRoot;
    private PipCallbackStub pipCallbackStub;
    /**
     * Snapshot taken in releaseView; null means the next bind starts from the program's own list
     * rather than a saved playlist position.
     */
    private ContentVideoManager.RetainedState retainedState = null;
    /**
     * Whether this page is the focused one; gates auto-play after a countdown ends and the
     * tutorial launch after layout.
     */
    private boolean isCurrent = false;
    /**
     * Set in bindDescription (live type, or an outlink whose embed URL is a live chat) and by an
     * expired countdown; the chat start, stop and cleanup methods return early while it is false.
     */
    private boolean hasChat = false;
    /**
     * Starts muted; pushed into a newly created player, or overwritten from the player when an
     * existing stub's manager is reused.
     */
    private boolean mute = true;
    private WebView wvEmbed;
    private TextSwitcher textSwitcher;
    private ChatRoomInfo chatRoomInfo;
    private ChatRoomObserver chatRoomObserver;
    private MessagesDataController messagesDataController;
    /**
     * Messages waiting for postChatRunnable to show them one at a time; emptied by
     * removeChatCallbacks.
     */
    private Queue<Message> chatMessageQueue = new LinkedBlockingDeque<>();
    private Handler handler = new Handler();
    /**
     * Last message of the most recent batch; a batch whose last message equals it is treated as
     * already seen and skipped.
     */
    private Message lastMessage;
    private RelativeLayout rvLiveDescriptionContainer;
    private FollowHelper channelFollowHelper;
    /**
     * True between bindView and releaseView; the direct video-list callback checks it so a
     * released page is never rebound.
     */
    private boolean viewCreated = false;
    private ReminderHelper.IReminderChangeListener reminderChangeListener;
    private IReminderStateListener reminderStateListener;
    /**
     * Height of one description line in dp, used to turn the space left on screen into a line
     * count, e.g. 70 dp / 21 = 3 lines.
     */
    private final static int HEIGHT_DESCRIPTION_LINE_DP = 21;


    /**
     * Delay between successive chat lines in the ticker.
     */
    private static final long TEXT_SWITCH_INTERVAL_MILI = 3000;
    /**
     * Shows the next queued message, using its text when non-empty, otherwise a sticker
     * placeholder string when it has a sticker source; a message with neither is consumed without
     * changing the display.
     */
    private Runnable postChatRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = chatMessageQueue.poll();
            if (message != null) {
                if (message.getText() != null && message.getText().length() > 0)
                    textSwitcher.setText(message.getText());
                else if (message.getStickerSrc() != null && message.getStickerSrc().length() > 0){
                    textSwitcher.setText(activity.getString(R.string.tv_sticker_mark));
                }
            }
            // The size check comes after the poll, so the chain stops once the last message is
            // shown; onNewDataLoad restarts it when a new batch arrives into an empty queue.
            if (chatMessageQueue.size() > 0)
                handler.postDelayed(this, TEXT_SWITCH_INTERVAL_MILI);
        }
    };

    /**
     * Opens the channel content screen for the Program stored in the clicked view's tag; it does
     * nothing unless the host activity is a MainActivityController.
     */
    private View.OnClickListener startChannelContentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity instanceof MainActivityController) {
                // A tag of any other type aborts the click instead of failing on the cast.
                if (v.getTag() != null && !(v.getTag() instanceof Program)) {
                    return;
                }
                Program program = (Program) v.getTag();
                MainActivityController mainActivityController = (MainActivityController) activity;

                FragmentManager fm = activity.getSupportFragmentManager();
                ChannelContentFragment.launch(fm, mainActivityController, program.getUuid(), program.getTitle());

                // Logs the click with the program title as the type and its uuid as pstaid.
                HashMap<String, Object> eventParams = new Yi13nUtils.EventParams();
                eventParams.put("type", program.getTitle());
                eventParams.put("pstaid", program.getUuid());
                Yi13nUtils.logEvent("tv_stream_videoinfo_click", 964319671L, true, eventParams);
            }


        }
    };
    /**
     * Follow toggle with an optimistic update: the label and selected state flip at once, the
     * FollowHelper request runs, and only a failure puts them back.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (channelFollowHelper == null) {
                return;
            }
            if (HomerunAccountManager.getInstance().openSignInScreen()) {
                // not sign in
                return;
            }

            final String uuid = (String) v.getTag(R.id.uuid);
            // The selected state means currently followed, so clicking a selected view asks to
            // unfollow.
            final boolean requestFollow = !v.isSelected();

            if (v instanceof TextView) {
                ((TextView) v).setText(requestFollow ? R.string.tracking : R.string.track);
            }

            v.setSelected(requestFollow);

            FollowHelper.RequestCallback callback = new FollowHelper.RequestCallback() {
                @Override
                public void onSuccess(String uuid, boolean followState) {
                    //Do nothing
                }

                @Override
                public void onFail(String uuid) {
                    // The view may have been re-tagged with another program's uuid while the
                    // request was pending; only a matching uuid rolls the view back to its
                    // previous state.
                    if (uuid.equals((String) v.getTag(R.id.uuid))) {
                        if (v instanceof TextView) {
                            ((TextView) v).setText(requestFollow ? R.string.track : R.string.tracking);
                        }
                        v.setSelected(!requestFollow);
                    }
                }
            };

            if (requestFollow) {
                channelFollowHelper.requestFollowChannel(uuid, callback);
            } else {
                channelFollowHelper.requestUnFollow(uuid, callback);
            }
        }
    };
    /**
     * Ticks once a second. Remaining seconds come from the start time, on the elapsed-time clock,
     * of the video at the program's current index, so wall-clock changes don't affect the
     * countdown. For example, a start of 125500 ms and a clock of 120000 ms gives 5 s, because the
     * division truncates 5.5.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (tvCountDown != null) {
                long remainingSeconds = (program.getVideoList().get(program.getCurrentIndex()).getStartElapsedTimeMili() - SystemClock.elapsedRealtime()) / 1000;
                // A start time already in the past shows as zero rather than a negative duration.
                if (remainingSeconds <= 0) remainingSeconds = 0;
                tvCountDown.setText(NewsDateUtils.formatElapsedTime(activity, remainingSeconds, 1, 0));
                if (remainingSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    // Once zero is reached it waits one more second, flips the first video to
                    // "live", and rebinds the video, description and live area from the page's
                    // retained state; the page plays only if it is still current.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgramVideo programVideo = program.getVideoList().get(0);
                            programVideo.updateType("live");
                            bindVideo(retainedState);
                            bindDescription(programVideo);
                            bindLiveDescriptionContainer(programVideo);
                            if (isCurrent)
                                contentVideoManager.playVideo();
                        }
                    }, 1000);
                }
            }
        }
    };
    /**
     * Opens the chat for the Content that initTextSwitcher stored under R.id.content. A
     * non-outlink item opens ContentControlFragment with a one-item list and the TV action-bar
     * gradient colours; an outlink item opens the live chat in the main container. Both paths log
     * a "chat" click.
     */
    private View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            Content content = (Content) v.getTag(R.id.content);
            MainActivityController mainActivityController = (MainActivityController) activity;

            FragmentManager fm = activity.getSupportFragmentManager();

            String type = content.getType();
            if (!"outlink".equals(type)) {
                ArrayList<Content> list = new ArrayList<>();
                list.add(content);
                ContentControlFragment.launchForTV(0,list,
                        activity.getResources().getColor(R.color.bg_actionbar_tv_start),
                        activity.getResources().getColor(R.color.bg_actionbar_tv_end),
                        fm, mainActivityController);
            } else
                CampaignLiveChat.launchLiveChat(content, fm, mainActivityController.getContainerID(), null);
            HashMap<String, Object> eventParams = new Yi13nUtils.EventParams();
            eventParams.put("type", "chat");
            eventParams.put("pstaid", content.getUuid());
            Yi13nUtils.logEvent("tv_stream_videoinfo_click", 964319671L, true, eventParams);
        }
    };

    /**
     * Only stores the inputs and the shared follow helper; no views exist until bindView.
     */
    public ProgramVideoPage(FragmentActivity activity, Program program, int weekday, String date) {
        this.weekday = weekday;
        this.activity = activity;
        this.program = program;
        this.date = date;
        channelFollowHelper = FollowHelper.getInstance(activity.getApplicationContext());
    }

    /**
     * Maps each ProgramVideo, in order, to its uuid and main-image URL (null when it has no
     * image). Playlist index i therefore matches videoList index i, which VideoListener relies on
     * when it indexes the program list with the player's index.
     */
    private static List<ContentVideoManager.UuidParam> createPlayList(Program program) {
        List<ContentVideoManager.UuidParam> result = new ArrayList<>();
        List<ProgramVideo> plist = program.getVideoList();
        for (ProgramVideo video : plist) {
            Content videoContent = video.getVideoContent();
            String path = null;
            if (videoContent.getMainImage() != null) {
                path = videoContent.getMainImage().getUrl();
            }
            result.add(new ContentVideoManager.UuidParam(videoContent.getUuid(), path));
        }
        return result;
    }

    /**
     * Records focus first because updateStatus and the tutorial layout callback both read
     * isCurrent.
     */
    public void setCurrent(boolean current) {
        isCurrent = current;
        updateStatus(current);
    }

    /**
     * While the player is in PiP its mute state is left alone; only the field is updated.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        if (contentVideoManager != null && !contentVideoManager.isInPip())
            contentVideoManager.setMute(mute);
    }

    public void setReminderStateListener(IReminderStateListener reminderStateListener) {
        this.reminderStateListener = reminderStateListener;
    }

    /**
     * Reached from VideoListener when the player's mute changes. It acts only when attached to a
     * list and the value really differs, so the list pushing the same state back through setMute
     * cannot loop.
     */
    public void notifyMuteChange(boolean mute) {

        if (programListEventListener != null && this.mute != mute) {
            setMute(mute);
            programListEventListener.notifyMuteChanged(mute);
        }
    }

    /**
     * Tells the list that the last video finished, and drops a fullscreen player back to windowed.
     */
    private void notifyPlayListComplete() {
        if (programListEventListener != null) {
            programListEventListener.onPlayListComplete(this);
            if (contentVideoManager.getWindowState() == YVideoPlayer.WindowState.FULLSCREEN)
                contentVideoManager.setWindowState(YVideoPlayer.WindowState.WINDOWED);
        }
    }

    /**
     * Inflates a fresh root on every call. The video height is round(9*width/16): a 1080 px wide
     * screen gives 607.5 + 0.5 = 608 px.
     */
    public View bindView(ViewGroup parent, ProgramListEventListener eventListener) {
        viewCreated = true;
        programListEventListener = eventListener;
        root = View.inflate(activity, R.layout.view_tv_program, null);
        int width = DisplayUtils.getDisplayWidthPixels(activity);
        int height = (int) (9 * width / 16f + 0.5f);

        ProgramVideo currentProgramVideo = null;
        ProgramVideo preProgramVideo = null;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        flVideoRoot = (FrameLayout) root.findViewById(R.id.fl_video_root);
        flVideoRoot.setLayoutParams(params);
        // A PiP stub whose tag matches this page's key means this program's video is still playing
        // elsewhere, so the page adopts that stub and its video manager instead of starting over.
        PipManager.CallbackStub callbackStub = PipManager.getInstance(activity).getCurrentStub();
        if (callbackStub != null && getTag().equals(callbackStub.getTag())) {
            pipCallbackStub = (PipCallbackStub) callbackStub;
            pipCallbackStub.clearRootCache();

            // Whichever Program object already has the full video list wins, so the page and the
            // stub end up sharing the complete list.
            if (pipCallbackStub.program.hasFullList()) {
                program = pipCallbackStub.program;
            } else if (program.hasFullList()) {
                pipCallbackStub.setProgram(program, weekday, date);
            }
            // Starts from the video the stub's player is on, falling back to the first video when
            // that index is past the end of the list.
            int index = pipCallbackStub.getVideoManager().getCurrentPlaying();
            if (program.getVideoList().size() > index) {
                currentProgramVideo = program.getVideoList().get(index);
            } else {
                currentProgramVideo = program.getVideoList().get(0);
            }
            preProgramVideo = currentProgramVideo;
        } else {
            // With nothing retained, the first video is used; an empty list leaves it null, and
            // bindDescription then shows its empty state.
            if (retainedState == null) {
                if (program.getVideoList().size() > 0) {
                    currentProgramVideo = program.getVideoList().get(0);
                }

                preProgramVideo = currentProgramVideo;
            } else {
                int index = 0;
                // A retained playlist shorter than the program's total was captured before the
                // full list arrived. It is discarded and index 0 is used, so bindVideo builds a
                // fresh playlist; for example, retained size 1 against a total of 5 is dropped.
                if (retainedState.getPlayListSize() < program.getTotalVideoCount()) {
                    retainedState = null;
                } else {
                    index = retainedState.getCurrentPositiion();
                }
                currentProgramVideo = program.getVideoList().get(index);
                // an upcoming live at the head of the list keeps its countdown shown
                if ("live-upcoming".equals(program.getVideoList().get(0).getVideoType())) {
                    preProgramVideo = program.getVideoList().get(0);
                } else {
                    preProgramVideo = currentProgramVideo;
                }
            }

        }

        // Order matters here. bindVideo runs before bindDescription because the play-icon
        // visibility reads contentVideoManager. bindLiveDescriptionContainer runs last because it
        // needs rvLiveDescriptionContainer and hasChat, which bindDescription sets.
        channelFollowHelper.addStateListener(this);
        bindVideo(retainedState);
        bindDescription(currentProgramVideo);
        bindLiveDescriptionContainer(preProgramVideo);
        parent.addView(root);
        return root;
    }

    /**
     * Identity key of the form TAG + uuid + start time; it is matched against the PiP manager's
     * current stub in bindView.
     */
    private String getTag() {
        return new StringBuilder(TAG).append(program.getUuid()).append(program.getStartTime()).toString();
    }

    /**
     * Clears the video area and detaches any previous manager before deciding what to show.
     * Without retained state the first video's type decides: an outlink becomes a WebView; an
     * upcoming live with more videos becomes either a list fetch or a player; a lone upcoming live
     * becomes a poster; anything else becomes a player from index 0. Retained state resumes the
     * saved playlist.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindVideo(ContentVideoManager.RetainedState retainedState) {
        flVideoRoot.removeAllViews();
        ImageView ivPlay = (ImageView) root.findViewById(R.id.iv_play);
        boolean requestPlayList = false;
        int index = 0;
        if (contentVideoManager != null) {
            contentVideoManager.unbindVideoContainer();
            contentVideoManager.setVideoListener(null);
        }
        if (retainedState == null) {
            List<ProgramVideo> videoList = program.getVideoList();
            if (videoList.size() > 0) {
                ProgramVideo video = videoList.get(0);
                // Outlink videos are web pages, so no player exists; JavaScript and compatible
                // mixed content are enabled for the embed.
                if ("outlink".equals(video.getVideoType())) {
                    contentVideoManager = null;
                    wvEmbed = new WebView(activity);
                    flVideoRoot.addView(wvEmbed, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    wvEmbed.setScrollContainer(false);
                    wvEmbed.getSettings().setJavaScriptEnabled(true);
                    wvEmbed.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    wvEmbed.loadUrl(video.getEmbedUrl());
                    wvEmbed.setWebChromeClient(new FullScreenWebChromeClient(activity));
                    // URLs containing the one host kept inline load inside the embed; any other
                    // URL opens in MiniBrowserActivity. Returning true stops the WebView from
                    // navigating on its own. The String overload serves older platforms, and the
                    // WebResourceRequest overload serves API 24 and up.
                    wvEmbed.setWebViewClient(new WebViewClient() {
                        @Override
                        @SuppressWarnings("deprecation")
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            if (url.contains("iqiyi.com")) {
                                view.loadUrl(url);
                            } else {
                                final Context context = view.getContext();
                                Intent intent = MiniBrowserActivity.getIntent(context, url);
                                context.startActivity(intent);
                            }

                            return true;

                        }

                        @RequiresApi(api = 24)
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                            String url = request.getUrl().toString();

                            if (url.contains("iqiyi.com")) {
                                view.loadUrl(url);
                            } else {
                                final Context context = view.getContext();
                                Intent intent = MiniBrowserActivity.getIntent(context, url);
                                context.startActivity(intent);
                            }

                            return true;

                        }
                    });
                    ivPlay.setVisibility(View.GONE);
                } else if ("live-upcoming".equals(video.getVideoType())) {
                    contentVideoManager = null;

                    // A total above one means videos follow the upcoming live.
                    if (program.getTotalVideoCount() > 1) {

                        // The local list is incomplete, so no player is made yet; the play icon
                        // stays hidden until the fetched list triggers a rebind or the stub's
                        // playlist reset.
                        if (videoList.size() < program.getTotalVideoCount()) {
                            requestPlayList = true;
                            ivPlay.setVisibility(View.GONE);
                        } else {
                            contentVideoManager = newInstanceVideoManager();
                            contentVideoManager.enablePipControl(false);
                            contentVideoManager.enablePreNextControl(false);
                            // Starts at the last video with PiP and previous/next controls off;
                            // for a four-item list the player starts at index 3.
                            index = videoList.size() - 1;
                            ivPlay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A single upcoming live has nothing to play yet, so its poster is shown;
                        // a missing main image yields an empty URL.
                        ImageView ivSingle = new ImageView(activity);
                        ivSingle.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageResolution image =  videoList.get(0).getVideoContent().getMainImage();
                        String url = image != null ? image.getUrl() : "";
                        ImageFetcher.getInstance().displayImage(url, ivSingle);
                        flVideoRoot.addView(ivSingle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ivPlay.setVisibility(View.GONE);
                    }
                } else {
                    contentVideoManager = newInstanceVideoManager();
                    index = 0;
                }
                // The playlist always covers the whole program list, whatever the starting index.
                if (contentVideoManager != null) {
                    List<ContentVideoManager.UuidParam> playList = createPlayList(program);
                    contentVideoManager.initializeVideoElements("tvstream", flVideoRoot, playList, index, activity,
                            R.color.black, null, ivPlay, null,
                            "all"
                    );
                }
            }
        } else {
            // Resumes from the saved playlist and position rather than rebuilding from the
            // program.
            contentVideoManager = newInstanceVideoManager();
            contentVideoManager.initializeVideoElements("tvstream", flVideoRoot, retainedState.getPlayList(), retainedState.getCurrentPositiion(), activity,
                    R.color.black, null, ivPlay, null,
                    "all"
            );
        }


        // On first bind a stub keyed by getTag is created, carries program, weekday and date, and
        // receives the page's mute. When a stub already exists its manager was reused, so the
        // player's mute wins and the field is synced to it.
        if (contentVideoManager != null) {
            if (pipCallbackStub == null) {
                pipCallbackStub = new PipCallbackStub(getTag(), program);
                pipCallbackStub.setProgram(program, weekday, date);
                contentVideoManager.setVideoPipCallbackStub(pipCallbackStub);
                contentVideoManager.setMute(mute);
            } else
                mute = contentVideoManager.getMute();

            // A manager already carrying a VideoListener keeps it; either way this page is
            // attached so player events are routed here.
            VideoListener lis = null;
            ContentVideoManager.SimpleVideoListener currentLis = contentVideoManager.getVideoListener();
            if (currentLis != null && currentLis instanceof VideoListener)
                lis = (VideoListener) currentLis;

            if (lis == null) {
                lis = new VideoListener(pipCallbackStub);
                contentVideoManager.setVideoListener(lis);
            }
            lis.attachPage(this);

            // Marks the stub attached; its release handling and its error retry check this flag.
            pipCallbackStub.setAttached(true);
            contentVideoManager.enableShare(true);
            // The play icon is hidden while this player is shown in PiP.
            ivPlay.setVisibility(contentVideoManager.isInPip() ? View.GONE : View.VISIBLE);
        }

        // A missing list is fetched through the stub when one exists, and its onGet resets the
        // player's playlist. Otherwise the manager is asked directly, and the reply rebinds only
        // if the page is still bound and the weekday matches.
        if (requestPlayList) {

            if (pipCallbackStub != null) {
                pipCallbackStub.requestVideos(weekday, program.getStartTime(), program.getGroupId(), 0);
            } else {
                Tv24HoursManager.getInstnace(activity).requestProgramVideos(weekday, program.getStartTime(), program.getGroupId(), new Tv24HoursManager.RequestProgramVideosCallback() {
                    @Override
                    public void onGet(int weekday, String time, String groupId, List<ProgramVideo> result) {
                        if (viewCreated && weekday == ProgramVideoPage.this.weekday) {
                            program.setVideoList(result);
                            bindVideo(null);
                        }
                    }

                    @Override
                    public void getError(int weekday, String time, String groupId) {
                    }
                });
            }
        }
    }

    /**
     * Looks up its views on each call because bindView re-inflates root. It also sets the tvFollow
     * and rvLiveDescriptionContainer fields and hasChat, which other methods read. VideoListener
     * calls it again for each video as it starts preparing.
     */
    private void bindDescription(ProgramVideo programVideo) {
        View descriptionContainer = root.findViewById(R.id.ll_description);
        View commentContainer = root.findViewById(R.id.rl_comment);
        View programTitleContainer = root.findViewById(R.id.program_title_container);
        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        TextView tvProgramTitle = (TextView) root.findViewById(R.id.tvProgramTitle);
        tvFollow = (TextView) root.findViewById(R.id.tvFollow);
        TextView tvDescription = (TextView) root.findViewById(R.id.tvDescription);
        tvDescription.setMaxLines(3);
        TextView tvProvider = (TextView) root.findViewById(R.id.tvProvider);
        View tagSponsor = root.findViewById(R.id.tagSponsor);
        rvLiveDescriptionContainer = (RelativeLayout) root.findViewById(R.id.live_description_container);
        ImageView ivPlay = (ImageView) root.findViewById(R.id.iv_play);
        if (programVideo != null) {
            Content content = programVideo.getVideoContent();
            String type = programVideo.getVideoType();
            boolean isOutLink = "outlink".equals(programVideo.getVideoType());
            String title = content.getTitle();

            tvTitle.setMaxLines(1);
            tagSponsor.setVisibility(programVideo.isSponsored() ? View.VISIBLE : View.GONE);
            tvTitle.setText(title);
            String programTitle = program.getStartTime() + " " + program.getTitle();
            // Non-outlink titles get a trailing arrow and open the channel screen; outlink titles
            // have neither.
            tvProgramTitle.setText(isOutLink ? programTitle : programTitle + " \u203a");
            tvProgramTitle.setOnClickListener(isOutLink?null:startChannelContentListener);
            tvProgramTitle.setTag(program);
            tvDescription.setText(content.getSummary());
            tvProvider.setText(content.getPublisher());
            ivPlay.setVisibility(contentVideoManager != null && !contentVideoManager.isInPip() ? View.VISIBLE : View.GONE);
            tvFollow.setTag(R.id.uuid, program.getUuid());
            tvFollow.setOnClickListener(followClickListener);
            if (isOutLink) {
                tvFollow.setVisibility(View.GONE);
                // For outlinks, chat depends on whether the embed URL is a live chat; for every
                // other item only the "live" type has chat.
                hasChat = CampaignLiveChat.isLiveChat(programVideo.getEmbedUrl());
            }else{
                hasChat = "live".equals(type);
                tvFollow.setVisibility(View.VISIBLE);
                setFollowView(channelFollowHelper.queryStatus(program.getUuid()));
                setBadge(type);
            }

        } else {
            // No video: play icon, follow button and badge are all hidden.
            ivPlay.setVisibility(View.GONE);
            tvFollow.setVisibility(View.GONE);
            setBadge("");
        }

        // The description stays hidden until layout gives real heights. Each listener then
        // converts the height left after the comment area, titles, provider and video into dp and
        // counts 21 dp lines. For example, root 1400 px minus 1232 px at density 2 gives 84 dp,
        // which is 4 lines and is capped at 3. A count of 1 or less hides the description, and
        // each listener removes itself after one run.
        tvDescription.setVisibility(View.GONE);
        descriptionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int restHeight = (int) ((root.getHeight() - commentContainer.getMeasuredHeight() - programTitleContainer.getMeasuredHeight() - tvTitle.getMeasuredHeight() - tvProvider.getMeasuredHeight() - flVideoRoot.getLayoutParams().height) / DisplayUtils.getDisplayDensity(activity));
                tvDescription.setVisibility(View.VISIBLE);
                int number = restHeight / HEIGHT_DESCRIPTION_LINE_DP;
                if (number > 3) {
                    tvDescription.setMaxLines(3);
                } else if (number > 1){
                    tvDescription.setMaxLines(number);
                }else{
                    tvDescription.setVisibility(View.GONE);
                }

                descriptionContainer.removeOnLayoutChangeListener(this);
            }
        });

        // Same computation hooked on the live area, which bindLiveDescriptionContainer rebuilds;
        // it also removes itself after one run.
        rvLiveDescriptionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int restHeight = (int) ((root.getHeight() - commentContainer.getMeasuredHeight() - programTitleContainer.getMeasuredHeight() - tvTitle.getMeasuredHeight() - tvProvider.getMeasuredHeight() - flVideoRoot.getLayoutParams().height) / DisplayUtils.getDisplayDensity(activity));
                tvDescription.setVisibility(View.VISIBLE);
                int number = restHeight / HEIGHT_DESCRIPTION_LINE_DP;
                if (number > 3) {
                    tvDescription.setMaxLines(3);
                } else if (number > 1){
                    tvDescription.setMaxLines(number);
                }else {
                    tvDescription.setVisibility(View.GONE);
                }

                rvLiveDescriptionContainer.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Only the three live types show a badge. Any other string, including the empty one used for a
     * missing video, hides it. Replay uses its own text colour instead of white.
     */
    private void setBadge(String type) {
        TextView tvBadge = (TextView) root.findViewById(R.id.tv_badge);
        Resources res = activity.getResources();

        switch (type) {
            case "live":
                tvBadge.setText(res.getString(R.string.video_live));
                tvBadge.setBackgroundColor(res.getColor(R.color.bg_tv_live));
                tvBadge.setTextColor(res.getColor(R.color.white));
                tvBadge.setVisibility(View.VISIBLE);
                break;
            case "live-upcoming":
                tvBadge.setText(res.getString(R.string.video_live_upcoming));
                tvBadge.setBackgroundColor(res.getColor(R.color.bg_tv_live_upcoming));
                tvBadge.setTextColor(res.getColor(R.color.white));
                tvBadge.setVisibility(View.VISIBLE);
                break;
            case "live-replay":
                tvBadge.setText(res.getString(R.string.video_live_replay));
                tvBadge.setBackgroundColor(res.getColor(R.color.bg_tv_live_replay));
                tvBadge.setTextColor(res.getColor(R.color.text_tv_live_replay));
                tvBadge.setVisibility(View.VISIBLE);
                break;
            default:
                tvBadge.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Captures the player state before unbinding it, so the next bindView can resume, and detaches
     * this page from the listener so later player events skip it. All handler callbacks
     * (countdown, ticker, rebind delay) and the reminder listener are cleared too.
     */
    public void releaseView() {
        if (contentVideoManager != null) {
            retainedState = contentVideoManager.retainState();
            contentVideoManager.unbindVideoContainer();
            ((VideoListener) contentVideoManager.getVideoListener()).detachPage();
            contentVideoManager = null;
        }
        removeChatCallbacks();
        handler.removeCallbacksAndMessages(null);
        if (reminderChangeListener != null){
            ReminderHelper.getInstance(activity).unRegisterListener(reminderChangeListener);
            reminderChangeListener = null;
        }

        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        // The WebView is destroyed so the embedded page stops, then removed from the video area.
        if (wvEmbed != null) {
            wvEmbed.destroy();
            flVideoRoot.removeView(wvEmbed);
            wvEmbed = null;
        }
        // Marking the stub detached makes a later release of its target view unbind the container.
        // Dropping the reference means the next bind either reclaims the stub through the PiP key
        // or creates a new one.
        if (pipCallbackStub != null) {
            pipCallbackStub.setAttached(false);
            pipCallbackStub = null;
        }
        channelFollowHelper.removeStateListener(this);
        reminderStateListener = null;
        programListEventListener = null;
        // Cleared so a pending direct video-list reply is ignored for this page.
        viewCreated = false;
        textSwitcher = null;
    }

    /**
     * Reuses the stub's manager when a stub exists, so the same player object carries on across
     * rebinds.
     */
    private ContentVideoManager newInstanceVideoManager() {
        return pipCallbackStub == null ?
                new ContentVideoManager() : pipCallbackStub.getVideoManager();
    }

    /**
     * Refreshes only while the follow button is shown; it is hidden for outlinks and empty pages.
     */
    @Override
    public void onFollowChanged(List<String> followedChannelList, List<String> unFollowList) {
        if (tvFollow.getVisibility() == View.VISIBLE) {
            setFollowView(channelFollowHelper.queryStatus(program.getUuid()));
        }
    }

    /**
     * No status info counts as not followed.
     */
    private void setFollowView(FollowHelper.Info channel) {
        boolean follow = channel != null && channel.isFollow();
        tvFollow.setSelected(follow);
        tvFollow.setText(follow ? R.string.tracking : R.string.track);
    }

    /**
     * Rebuilds the live area for one video. An upcoming live gets a countdown with a reminder
     * toggle; "live" gets chat; an outlink gets chat only when hasChat is set; anything else hides
     * the comment area. Chat shows at once when room info is already known, otherwise it stays
     * hidden until queryChatInfo's observer delivers it.
     */
    private void bindLiveDescriptionContainer(ProgramVideo programVideo) {
        if (programVideo != null) {
            String videoType = programVideo.getVideoType();
            Content content = programVideo.getVideoContent();
            View commentContainer = root.findViewById(R.id.rl_comment);
            boolean trackChatRoom = false;
            rvLiveDescriptionContainer.removeAllViews();
            switch (videoType) {
                case "live-upcoming":
                    commentContainer.setVisibility(View.VISIBLE);
                    // The countdown replaces the ticker, so the switcher reference and any running
                    // chat chain are dropped.
                    textSwitcher = null;
                    removeChatCallbacks();
                    long remainingSeconds;
                    // This local root is the inflated countdown layout and shadows the page's root
                    // field within this case.
                    View root = View.inflate(activity, R.layout.view_tv_live_countdown, rvLiveDescriptionContainer);
                    tvCountDown = (TextView) root.findViewById(R.id.tvCountDown);
                    remainingSeconds = (programVideo.getStartElapsedTimeMili() - SystemClock.elapsedRealtime()) / 1000;
                    if (remainingSeconds <= 0) {
                        remainingSeconds = 0;
                    }
                    tvCountDown.setText(NewsDateUtils.formatElapsedTime(activity, remainingSeconds, 1, 0));
                    if (remainingSeconds > 0) {
                        // Removing first keeps repeated binds from stacking two countdown chains.
                        handler.removeCallbacks(countdownRunnable);
                        handler.postDelayed(countdownRunnable, 1000);
                        ReminderHelper reminderHelper = ReminderHelper.getInstance(activity);
                        final ImageView ivReminder = ((ImageView) root.findViewById(R.id.ivRemind));
                        // The reminder icon mirrors isSubmit. A click flips it and adds or removes
                        // a VIDEO_LIVE reminder keyed by the video uuid, with start times on both
                        // the wall clock and the elapsed clock. It then reports the new state with
                        // the program uuid.
                        ivReminder.setSelected(programVideo.isSubmit());
                        ivReminder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                programVideo.setSubmit(!programVideo.isSubmit());
                                if (programVideo.isSubmit()) {
                                    ivReminder.setSelected(true);
                                    reminderHelper.addReminder(ReminderHelper.Type.VIDEO_LIVE, programVideo.getVideoContent().getUuid(), programVideo.getVideoContent().getTitle(), programVideo.getStartSystemTimeMili(), programVideo.getStartElapsedTimeMili());
                                } else {
                                    ivReminder.setSelected(false);
                                    reminderHelper.removeReminder(ReminderHelper.Type.VIDEO_LIVE, programVideo.getVideoContent().getUuid());
                                }

                                if (reminderStateListener != null) {
                                    reminderStateListener.onStateChange(program.getUuid(), programVideo.isSubmit());
                                }
                            }
                        });

                        // Only one reminder listener is kept: the previous one is unregistered
                        // before replacement. The new one keeps the icon and model in step when
                        // this video's reminder changes elsewhere.
                        if (reminderChangeListener != null){
                            reminderHelper.unRegisterListener(reminderChangeListener);
                        }
                        reminderChangeListener = new ReminderHelper.IReminderChangeListener() {
                            @Override
                            public void onUpdate(String videoUuid, boolean isSubmit) {
                                programVideo.setSubmit(isSubmit);
                                ivReminder.setSelected(isSubmit);
                            }
                        };
                        reminderHelper.registerListener(programVideo.getVideoContent().getUuid(), reminderChangeListener);

                    } else {
                        hasChat = true;
                        programVideo.updateType("live");
                        bindLiveDescriptionContainer(programVideo);
                    }
                    break;
                case "live":
                    trackChatRoom = true;
                    break;
                case "outlink":
                    if (hasChat) {
                        trackChatRoom = true;
                        // Chat for an outlink gets a new Content built with the embed URL as its
                        // last argument, which startChatListener later hands to the chat launcher.
                        content = new Content(content.getUuid(), content.getTitle(), content.getType(), programVideo.getEmbedUrl());
                    }
                    break;
                default:
                    commentContainer.setVisibility(View.GONE);
                    break;
            }

            if (trackChatRoom) {
                if (chatRoomInfo != null) {
                    commentContainer.setVisibility(View.VISIBLE);
                    initTextSwitcher(content);
                    startGettingMessages(chatRoomInfo);
                } else {
                    commentContainer.setVisibility(View.GONE);
                    queryChatInfo(content);
                }


            }
        }
    }

    /**
     * Skips work when a switcher already exists and the live area has children, so repeated binds
     * don't inflate the chat row twice. Otherwise it inflates the row, stores the Content on
     * tvChat for startChatListener, and sets one-second fade in and out.
     */
    private void initTextSwitcher(final Content content) {
        if (textSwitcher != null && rvLiveDescriptionContainer.getChildCount() > 0)
            return;
        View chatRoot = View.inflate(activity, R.layout.view_tv_chat_container, rvLiveDescriptionContainer);
        textSwitcher = (TextSwitcher) chatRoot.findViewById(R.id.textSwitcher);
        TextView tvChat = (TextView) chatRoot.findViewById(R.id.tvChat);
        tvChat.setTag(R.id.content, content);
        tvChat.setClickable(true);
        tvChat.setOnClickListener(startChatListener);


        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(1000);
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(1000);

        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);
    }

    /**
     * Only the first call creates the observer, so it stays keyed to that content's uuid for the
     * page's lifetime. When room info arrives, the ticker is set up, the last known message is
     * shown, polling starts, and the comment area is hidden if the room has an end time above
     * zero.
     */
    private void queryChatInfo(final Content video) {
        if (chatRoomObserver == null) {
            chatRoomObserver = new ChatRoomObserver(video.getUuid());
            chatRoomObserver.setDataUpdateListener(new DataObserver.DataUpdateListener<ChatRoomInfo>() {
                @Override
                public void onDataUpdate(ChatRoomInfo object) {
                    chatRoomInfo = object;
                    initTextSwitcher(video);
                    if (lastMessage != null) {
                        switchMessage(lastMessage);
                    }

                    startGettingMessages(chatRoomInfo);
                    View commentContainer = root.findViewById(R.id.rl_comment);
                    if (chatRoomInfo.getEndTime() > 0) {
                        commentContainer.setVisibility(View.GONE);
                    } else {
                        commentContainer.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        trackChatRoom();
    }


    /**
     * Only messages with a non-zero approved value are shown; setCurrentText replaces the text
     * without animation.
     */
    private void switchMessage(Message message) {
        if (message.getApproved() != 0) {
            textSwitcher.setCurrentText(message.getText());
        }
    }

    /**
     * The controller is created once from the first room info it sees and reused until
     * removeChatCallbacks drops it. The listener is re-set on every call, and start is skipped if
     * it is already running.
     */
    private void startGettingMessages(ChatRoomInfo chatRoomInfo) {
        if (messagesDataController == null) {
            messagesDataController = new MessagesDataController(chatRoomInfo);
        }

        messagesDataController.setDataChangeListener(this);

        if (!messagesDataController.isStart()) {
            messagesDataController.start();
        }
    }

    /**
     * Stops polling but keeps the controller, unlike removeChatCallbacks, which aborts and
     * discards it.
     */
    private void stopGettingMessages() {
        if (messagesDataController != null) {
            messagesDataController.stop();
        }
    }

    /**
     * Starts the observer if one exists. Polling starts only once room info is known; until then
     * the observer's own callback starts it.
     */
    private void trackChatRoom() {
        if (!hasChat)
            return;

        if (chatRoomObserver != null) {
            chatRoomObserver.start();
        }

        if (chatRoomInfo != null) {
            startGettingMessages(chatRoomInfo);
        } else {
            Log.i(TAG, "ChatroomInfo is null!");
        }
    }

    /**
     * Counterpart of trackChatRoom, used when the page loses focus; a page without chat has
     * nothing to stop.
     */
    private void stopTrackingChatRoom() {
        if (!hasChat)
            return;
        if (chatRoomObserver != null) {
            chatRoomObserver.stop();
        }
        stopGettingMessages();
    }

    /**
     * With a player, focus is passed to the stub first. Gaining focus starts chat; when nothing is
     * in PiP the surface is shown and auto-play runs if connectivity allows, otherwise the surface
     * shows only if this player is the one in PiP. Losing focus stops chat and pauses. WebView
     * pages reload when they lose focus and request focus when they gain it.
     */
    private void updateStatus(boolean status) {
        if (contentVideoManager != null) {
            if (pipCallbackStub != null) {
                pipCallbackStub.setCurrent(isCurrent);
            }

            if (status) {
                trackChatRoom();
                if (!PipManager.getInstance(activity).isInPip()) {
                    contentVideoManager.setVideoSurfaceVisibility(true);
                    if (ConnectivityUtil.shouldAutoPlay()) {
                        contentVideoManager.playVideo();
                    }
                } else {
                    contentVideoManager.setVideoSurfaceVisibility(contentVideoManager.isInPip());
                }
            } else {
                stopTrackingChatRoom();
                contentVideoManager.pauseVideo();
                contentVideoManager.setVideoSurfaceVisibility(contentVideoManager.isInPip());
            }
        } else if (wvEmbed != null) {
            if (!status)
                wvEmbed.reload();
            else
                wvEmbed.requestFocus();
        }

        // When the tutorial should open, a local "action_data_loaded" broadcast is sent. On the
        // next layout, arrows are placed at one third of screen width, below the status bar,
        // action bar and header, at half and at full video height. For example, 72 + 168 + 120
        // plus 304 or 608 gives y values of 664 and 968. It launches only if still current, and
        // the listener is removed either way.
        if (status) {
            if (VideoScheduleFragment.TutorialFragment.shouldOpen()) {
                Intent intent = new Intent("action_data_loaded");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                flVideoRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (isCurrent) {
                            int[] startLocation = {DisplayUtils.getDisplayWidthPixels(activity) / 3, DisplayUtils.getStatusBarHeightPixels(activity) +
                                    DisplayUtils.getStaticActionBarHeight(activity) +
                                    activity.getResources().getDimensionPixelSize(R.dimen.header_height) +
                                    flVideoRoot.getHeight() / 2};
                            int[] endLocation = {DisplayUtils.getDisplayWidthPixels(activity) / 3, DisplayUtils.getStatusBarHeightPixels(activity) +
                                    DisplayUtils.getStaticActionBarHeight(activity) +
                                    activity.getResources().getDimensionPixelSize(R.dimen.header_height) +
                                    flVideoRoot.getHeight()};
                            VideoScheduleFragment.TutorialFragment.launch(activity.getSupportFragmentManager(), startLocation, endLocation);
                            flVideoRoot.removeOnLayoutChangeListener(this);
                        } else
                            flVideoRoot.removeOnLayoutChangeListener(this);
                    }
                });
            }
        }
    }

    /**
     * firstLoad is captured before adding because an empty queue means no ticker chain is pending.
     * A batch is queued only if its last message is new and has an approved value above zero, yet
     * lastMessage advances regardless. For a first load the head is shown without animation, and
     * the chain is posted with no delay, so the next message fades in right away and the rest
     * follow every 3 s.
     */
    @Override
    public void onNewDataLoad(List<Message> result) {
        boolean firstLoad = chatMessageQueue.size() == 0;

        if (result.size() > 0) {
            Message msg = result.get(result.size() - 1);
            if (lastMessage == null || !lastMessage.equals(msg)) {
                if (msg.getApproved() > 0) {
                    chatMessageQueue.addAll(result);
                }

                lastMessage = msg;
            }

        }

        if (firstLoad && chatMessageQueue.size() > 0) {
            switchMessage(chatMessageQueue.poll());
            handler.removeCallbacks(postChatRunnable);
            handler.post(postChatRunnable);
        }
    }

    /**
     * Callbacks this page leaves empty; only onNewDataLoad feeds the ticker.
     */
    @Override
    public void onPreDataLoad(List<Message> result) {

    }

    @Override
    public void onDataUpdate(Message object) {

    }


    /**
     * No-op without chat. Otherwise it stops the ticker, empties the queue, and aborts and drops
     * the controller, so the next startGettingMessages builds a fresh one.
     */
    private void removeChatCallbacks() {
        if (!hasChat)
            return;
        handler.removeCallbacks(postChatRunnable);
        chatMessageQueue.clear();
        if (messagesDataController != null) {
            messagesDataController.abort();
            messagesDataController = null;
        }
    }

    /**
     * Implemented by the host list: mute changes are broadcast to it, and it learns when a page's
     * last video finishes.
     */
    public interface ProgramListEventListener {
        void notifyMuteChanged(boolean newState);

        void onPlayListComplete(ProgramVideoPage page);
    }

    /**
     * Belongs to a video manager and can outlive the page that created it, so it keeps its own
     * program, weekday and date for list fetches and logging. Its public fields are read by
     * VideoListener.
     */
    public static class PipCallbackStub extends VideoPipCallbackStub implements Tv24HoursManager.RequestProgramVideosCallback {
        public int weekDay;
        public String date;
        public Program program;
        /**
         * Black full-window overlay added to the activity's decor view while the video moves from
         * fullscreen toward PiP; it is removed when the target view is hooked again.
         */
        private ViewGroup newWindow;
        private Handler handler;
        /**
         * Set when PiP is closed to either side and cleared on minimize or maximize; the next
         * release while attached pauses the player.
         */
        private boolean pauseAfterRelease;
        /**
         * At most one pending list fetch; requestVideos cancels the previous one before scheduling
         * another.
         */
        private Runnable fetchVideosRunnable;
        public boolean isCurrent;

        public PipCallbackStub(String tag, Program program) {
            super(tag);
            this.program = program;
            handler = new Handler();
            pauseAfterRelease = false;
        }

        /**
         * Player controls stay on unless the video is heading to PiP after fullscreen. In that
         * case the video moves into an overlay frame the size of its container, centred on black
         * and placed over the whole window, and the player enters fullscreen. Otherwise an
         * attached page gets fullscreen control back, pausing first if PiP was closed, and a
         * detached stub unbinds the container.
         */
        @Override
        public void onTargetViewReleased(boolean isVideoViewAttached) {
            super.onTargetViewReleased(isVideoViewAttached);
            ContentVideoManager videoManager = getVideoManager();
            if (videoManager != null) {
                videoManager.enablePlayerControls(!isToPipAfterFullscreen());
                if (isToPipAfterFullscreen()) {
                    Activity activity = videoManager.getAttachedActivity();
                    int[] size = videoManager.getContainerSize();
                    newWindow = new FrameLayout(activity.getApplicationContext());
                    FrameLayout flVideo = new FrameLayout(activity.getApplicationContext());
                    newWindow.addView(flVideo,
                            new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));
                    newWindow.setBackgroundColor(videoManager.getAttachedActivity().getResources().getColor(R.color.black));
                    transferVideoToTempRoot(flVideo);
                    ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                    rootView.addView(newWindow, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    videoManager.setWindowState(YVideoPlayer.WindowState.FULLSCREEN);

                } else if (attached) {
                    if (pauseAfterRelease) {
                        videoManager.pauseVideo();
                    }
                    videoManager.enableFullscreenControl(true);
                } else {
                    videoManager.unbindVideoContainer();
                }
            }

        }

        /**
         * Controls are disabled and any overlay is removed. The PiP return target depends on
         * focus: a current page returns to its container over a transparent background, any other
         * page returns to the centre over black.
         */
        @Override
        public void onTargetViewHooked() {
            super.onTargetViewHooked();
            ContentVideoManager videoManager = getVideoManager();
            videoManager.enablePlayerControls(false);
            if (newWindow != null) {
                ViewGroup rootView = (ViewGroup) videoManager.getAttachedActivity().getWindow().getDecorView();
                rootView.removeView(newWindow);
            }
            newWindow = null;
            videoManager.setPipReturnPositionType(isCurrent ? PipManager.POSITION_CONTAINER : PipManager.POSITION_CENTER);
            videoManager.setPipWindowBackgroundColor(isCurrent ? Color.TRANSPARENT : Color.BLACK);
        }

        /**
         * Puts the video back in its original container and clears any pending pause.
         */
        @Override
        public void onMinimized() {
            super.onMinimized();
            returnToOriginRoot();
            pauseAfterRelease = false;
        }

        /**
         * Closing PiP to either side turns off PiP-after-fullscreen, stops PiP, and makes the
         * following release pause playback.
         */
        @Override
        public void onClosedToRight() {
            super.onClosedToRight();

            enablePipAfterFullScreen(false);
            pauseAfterRelease = true;
            getVideoManager().stopPip();
        }

        @Override
        public void onClosedToLeft() {
            super.onClosedToLeft();
            enablePipAfterFullScreen(false);
            pauseAfterRelease = true;
            getVideoManager().stopPip();
        }

        /**
         * Maximizing stops PiP without requesting a pause.
         */
        @Override
        public void onMaximized() {
            super.onMaximized();
            pauseAfterRelease = false;
            getVideoManager().stopPip();
        }

        /**
         * A video going to PiP from fullscreen always returns to the centre on black, whatever the
         * focus.
         */
        @Override
        public void onStartToMinimize() {
            super.onStartToMinimize();
            if (isToPipAfterFullscreen()) {
                ContentVideoManager videoManager = getVideoManager();
                if (videoManager != null) {
                    videoManager.setPipReturnPositionType(PipManager.POSITION_CENTER);
                    videoManager.setPipWindowBackgroundColor(Color.BLACK);
                }

            }
        }

        /**
         * A focused page gets its video back: PiP-after-fullscreen is turned off, the video
         * returns to its original root, and the container is rebound unless the video is in PiP
         * with its container still attached. Pages without focus turn the PiP-after-fullscreen
         * behaviour on instead.
         */
        public void setCurrent(boolean isCurrent) {
            this.isCurrent = isCurrent;
            getVideoManager().setPipReturnPositionType(isCurrent ? PipManager.POSITION_CONTAINER : PipManager.POSITION_CENTER);
            getVideoManager().setPipWindowBackgroundColor(isCurrent ? Color.TRANSPARENT : Color.BLACK);
            if (isCurrent) {
                enablePipAfterFullScreen(false);
                returnToOriginRoot();
                if (!(getVideoManager().isInPip() && isContainerAttached())) {
                    getVideoManager().rebindContainer();
                }
            } else
                enablePipAfterFullScreen(true);

        }

        /**
         * Accepts a reply only for the same weekday and start time while the program still lacks
         * its full list, so stale or repeated replies are ignored. The player's playlist is reset
         * from the new list, keeping indices aligned.
         */
        @Override
        public void onGet(int weekDay, String time, String channelUuid, List<ProgramVideo> result) {

            if (weekDay == this.weekDay && time.equals(program.getStartTime()) && !program.hasFullList()) {
                program.setVideoList(result);
                ContentVideoManager videoManager = getVideoManager();
                if (videoManager != null) {
                    videoManager.resetPlaylist(createPlayList(program));
                }
            }
        }

        /**
         * Retries with no delay while the video is in PiP or a page is attached; otherwise the
         * error is dropped.
         */
        @Override
        public void getError(final int weekday, final String time, final String channelUuid) {
            ContentVideoManager videoManager = getVideoManager();
            if (videoManager != null && (videoManager.isInPip() || attached)) {
                requestVideos(weekday, time, channelUuid, 0);
            }
        }

        /**
         * Even with zero delay the request is posted to the handler. The runnable clears its own
         * field once issued, and the manager instance is obtained with the player's attached
         * activity.
         */
        private void requestVideos(int weekday, String startTime, String groupId, long delay) {
            handler.removeCallbacks(fetchVideosRunnable);
            fetchVideosRunnable = new Runnable() {
                @Override
                public void run() {
                    Tv24HoursManager.getInstnace(getVideoManager().getAttachedActivity()).requestProgramVideos(weekday, startTime, groupId, PipCallbackStub.this);
                    fetchVideosRunnable = null;
                }
            };
            handler.postDelayed(fetchVideosRunnable, delay);
        }

        /**
         * Replaces the values used by onGet's matching and by fullscreen logging.
         */
        public void setProgram(Program program, int weekDay, String date) {
            this.program = program;
            this.weekDay = weekDay;
            this.date = date;
        }

        /**
         * Delegates unchanged to the base class; the release and minimize handlers above consult
         * it.
         */
        @Override
        public boolean isToPipAfterFullscreen() {
            return super.isToPipAfterFullscreen();
        }

        /**
         * Delegates unchanged to the base class; bindView calls it when reclaiming a stub from
         * PiP.
         */
        @Override
        public void clearRootCache() {
            super.clearRootCache();
        }
    }

    /**
     * One listener per video manager, reused across page rebinds. attachedPage is null between
     * releaseView and the next bind, so page updates are skipped while logging continues.
     */
    public static class VideoListener extends ContentVideoManager.SimpleVideoListener {
        private PipCallbackStub pipCallbackStub;
        private ProgramVideoPage attachedPage;

        public VideoListener(@NonNull PipCallbackStub pipCallbackStub) {
            this.pipCallbackStub = pipCallbackStub;
        }

        public void attachPage(ProgramVideoPage pipEventListener) {
            this.attachedPage = pipEventListener;
        }

        public void detachPage() {
            attachedPage = null;
        }

        /**
         * Logs fullscreen toggles with the stub's date.
         */
        @Override
        public void onWindowStateChanged(boolean isFullScreen) {
            super.onWindowStateChanged(isFullScreen);
            Yi13nUtils.logTvFullScreen(964319671L, pipCallbackStub.date, isFullScreen);
        }

        /**
         * Relays the player's mute state to the attached page, which forwards it to the list, then
         * logs the click.
         */
        @Override
        public void onMuteStateChange(boolean isMute) {
            super.onMuteStateChange(isMute);
            if (attachedPage != null) {
                attachedPage.notifyMuteChange(isMute);
            }
            logEvent("tv_stream_videoplayer_click", isMute ? "mute" : "unmute");
        }

        /**
         * The player's index maps straight into the program list because createPlayList keeps the
         * same order. The share overlay is shown from the player's attached activity, cast to
         * FragmentActivity.
         */
        @Override
        public void onShareButtonClick(List<ContentVideoManager.VideoParam> videos, int index) {
            super.onShareButtonClick(videos, index);
            Program program = pipCallbackStub.program;
            ContentVideoManager videoManager = pipCallbackStub.getVideoManager();
            if (videoManager != null) {
                Context activity = videoManager.getAttachedActivity();

                Content content = program.getVideoList().get(index).getVideoContent();
                ShareOverlayFragment.newInstanceFromArticle(content.getTitle(), null,
                        content.getUuid(), content.getLink(),
                        0, content.getType(), "24HTV")
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), "fragment_share_overlay");

                logEvent("tv_stream_videoplayer_click", "share");

            }
        }

        /**
         * While the first video plays and the list is incomplete, each playing callback schedules
         * a fresh list fetch, replacing any pending one, until onGet fills the list.
         */
        @Override
        public void onPlaying(List<ContentVideoManager.VideoParam> videos, int currentPlaying, long currentPosition, long totalDuration) {
            super.onPlaying(videos, currentPlaying, currentPosition, totalDuration);

            int weekDay = pipCallbackStub.weekDay;
            Program program = pipCallbackStub.program;
            if (currentPlaying == 0 && program != null && !program.hasFullList()) {
                pipCallbackStub.requestVideos(weekDay, program.getStartTime(), program.getGroupId(), 0);
            }
        }

        /**
         * Updates the description for the video about to play. The live area keeps the countdown
         * while the first video is an upcoming live, and otherwise follows the preparing video.
         */
        @Override
        public void onStartPreparing(List<ContentVideoManager.VideoParam> videos, int index) {
            super.onStartPreparing(videos, index);
            Program program = pipCallbackStub.program;
            if (attachedPage != null) {
                ProgramVideo programVideo = program.getVideoList().get(index);
                attachedPage.bindDescription(programVideo);
                ProgramVideo firstVideo = program.getVideoList().get(0);
                if ("live-upcoming".equals(firstVideo.getVideoType())) {
                    attachedPage.bindLiveDescriptionContainer(firstVideo);
                } else {
                    attachedPage.bindLiveDescriptionContainer(programVideo);
                }
            }
        }

        /**
         * Only completion of the last playlist entry counts as the playlist finishing.
         */
        @Override
        public void onComplete(List<ContentVideoManager.VideoParam> videos, int index) {
            super.onComplete(videos, index);
            if (index == videos.size() - 1 && attachedPage != null) {
                attachedPage.notifyPlayListComplete();
            }
        }

        /**
         * Sends the named event with the fixed numeric id used throughout this file, passing the
         * type string directly.
         */
        private void logEvent(@NonNull String eventName, @NonNull String type) {
            new Yi13nUtils.EventParams().addToStore("type", type);
            Yi13nUtils.logEvent(eventName, 964319671L, true, type);
        }

    }

}
