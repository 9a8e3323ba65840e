/*
 * Hosts a live video stream with a chat panel beside or below it. Playback, layout and chat are
 * tied to one stream uuid taken from the launch intent. onCreate wires the player, asks the chat
 * service whether a room exists, and builds the chat once the video's size is known, either from
 * the passed Video or from the player's size callback. onVideoSizeAvailable picks a stream
 * orientation; resetComponents turns that and the device orientation into container sizes and
 * decides whether the clean-mode toggle applies. A status updater and the player's completion
 * callback together decide when the finished-stream handling runs. A media session drives play and
 * pause from picture-in-picture.
 */
package com.yahoo.mobile.client.android.abu.tv.live

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope

import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.dratemex.mobile.client.android.player.ui.PopOutControlView
import com.dratemex.mobile.client.android.player.ui.UiTelemetryManager
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.i13n.ShareAppReceiver
import com.yahoo.mobile.client.android.abu.common.i13n.SpaceIdUtils
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils
import com.yahoo.mobile.client.android.abu.common.utils.ToastType
import com.yahoo.mobile.client.android.abu.common.utils.setOrientationLandscape
import com.yahoo.mobile.client.android.abu.common.utils.setOrientationPortrait
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuButton
import com.yahoo.mobile.client.android.abu.common.view.menubutton.MenuData
import com.yahoo.mobile.client.android.abu.tv.R
import com.yahoo.mobile.client.android.abu.tv.common.video.VideoWrapper
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.GenericMenuData
import com.yahoo.mobile.client.android.abu.tv.common.view.menubutton.ShareMenuData
import com.yahoo.mobile.client.android.abu.tv.model.content.Video
import com.yahoo.mobile.client.android.abu.tv.ncp.model.NCPVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.model.toVideo
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepository
import com.yahoo.mobile.client.android.abu.tv.ncp.repository.NcpVideoRepositoryImpl
import com.yahoo.mobile.client.android.abu.video.playerview.AbuFullscreenToggleControlView
import com.yahoo.mobile.client.android.abu.video.playerview.AbuPlayerView
import com.yahoo.mobile.client.android.abu.video.playerview.AbuShareControlView
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerBehavior
import com.yahoo.mobile.client.android.abu.video.playerview.AbuVideoStreamPlayerController
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo
import com.yahoo.mobile.client.android.livechat.ui.util.DisplayUtils
import com.yahoo.mobile.client.share.logging.Log

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LiveActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "LiveActivity"

        /** The player's share button: shares the current video. */
        @JvmStatic
        fun onVideoShareButtonClick(activity: LiveActivity, view: View?) {
            activity.onVideoShareClicked(activity.video)
        }

        const val KEY_UUID = "key_uuid"
        const val KEY_VIDEO = "key_video"
        const val KEY_DATA = "key_data"
        private const val KEY_FORCE_AUTOPLAY = "key_auto_play"

        /**
         * Both hosts are built from the lower-cased region name, so a region named XX gives
         * "xx.news.yahoo.com" and "xx.tv.yahoo.com"; convertToTvLink swaps the first for the
         * second.
         */
        private val DOMAIN_HOST_NEWS = CommonModule.app.region.name.lowercase() + ".news.yahoo.com"
        private val DOMAIN_HOST_TV = CommonModule.app.region.name.lowercase() + ".tv.yahoo.com"

        /**
         * Builds an intent that carries only the uuid, so onCreate has no Video and must fetch its
         * metadata.
         */
        fun getLaunchIntent(context: Context?, uuid: String): Intent {
            val intent = Intent(context, LiveActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UUID, uuid)
            return intent
        }

        /**
         * Passes the Video itself, so onCreate can skip the fetch and, when width is nonzero,
         * build the chat at once.
         */
        fun launch(context: Context, video: Video, flags: Int = 0, forceAutoPlay: Boolean = false) {
            val intent = Intent(context, LiveActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UUID, video.uuid)
            intent.putExtra(KEY_VIDEO, video)
            intent.putExtra(KEY_FORCE_AUTOPLAY, forceAutoPlay)
            // A nonzero flags value replaces every flag, including the CLEAR_TOP and NEW_TASK
            // flags added above; it is not merged with them.
            if (flags != 0) {
                intent.setFlags(flags)
            }
            context.startActivity(intent)
        }
    }

    private val ncpVideoRepository: NcpVideoRepository = NcpVideoRepositoryImpl()

    private var isCleanMode = false
    private var enableCleanMode = false
    /**
     * Holds -1 until onCreate reads the configuration. After that, onConfigurationChanged keeps it
     * current, and the fullscreen toggle and back handling read it.
     */
    var currentOrientation = -1

    private lateinit var uuid: String
    private var video: Video? = null
    private var title: String? = null

    private lateinit var rootContainer: RelativeLayout
    private lateinit var outContainer: VideoWrapper
    private lateinit var actionBar: View
    private lateinit var menuButton: MenuButton
    private lateinit var chatPageContainer: FrameLayout

    lateinit var playerView: AbuPlayerView
    var fullscreenToggleControl: AbuFullscreenToggleControlView? = null
    private lateinit var videoStreamPlayerController: AbuVideoStreamPlayerController

    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Starts as LANDSCAPE and is only changed by onVideoSizeAvailable. createChatPageFragment and
     * resetComponents read it, so the size must be known before initChat runs.
     */
    private var streamOrientation = IChatPageFragment.StreamOrientation.LANDSCAPE

    var chatPageFragment: ChatPageFragment? = null

    private var statusUpdater: ClientStatusUpdater? = null

    /**
     * Set once the player reports completion. The status listener checks it to decide whether to
     * run its finish action now or leave it for onPlayComplete.
     */
    var playerComplete = false
    var runnableOnPauseVideo: Runnable? = null

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Runs any pending finish action on completion. Once the player reports a size, it sizes the
     * layout and (re)builds the chat and status updater; replace() swaps out any chat fragment
     * added earlier.
     */
    private val playerViewEventListener = object : PlayerViewEventListener {
        override fun onPlayComplete() {
            runnableOnPauseVideo?.run()
            runnableOnPauseVideo = null
            playerComplete = true
        }

        override fun onPlayerSizeAvailable(height: Long, width: Long) {
            // The callback gives height first, so the arguments are swapped here to match
            // onVideoSizeAvailable's (width, height) order.
            onVideoSizeAvailable(width.toInt(), height.toInt())
            initChat()
            initStatusUpdater(applicationContext, uuid)
        }
    }

    private var shareControlView: AbuShareControlView? = null

    private lateinit var popoutControlView: PopOutControlView

    private lateinit var mediaSessionCompat: MediaSessionCompat

    private val uiTelemetryManager = UiTelemetryManager()

    /**
     * Read when the activity is constructed, before onCreate forces light mode, so onPause can put
     * back the mode that was in effect before.
     */
    private var originNightMode = delegate.localNightMode

    private val statusListener = object : ConnectionStatusUpdater.Listener {
        override fun onStatusUpdate(status: Int) {
            Log.d(TAG, "onStatusUpdate status = $status")
            // the live stream has finished
            if (status == 11) {
                // Whichever comes second runs this action: the status update, if playback has
                // already completed, or onPlayComplete, if the status arrives first.
                runnableOnPauseVideo = Runnable {
                    FujiToastUtils.showMessage(getString(R.string.tv_live_finish), ToastType.INFO)
                    chatPageFragment?.enableInputs(false)
                    resetPlayer()
                }
                if (playerComplete) {
                    runnableOnPauseVideo?.run()
                    runnableOnPauseVideo = null
                }
            }
        }

        override fun onConnectionCreated(data: Bundle) {
        }
    }

    /**
     * Serves both the chat menu's clean-mode item and the action-bar menu's text-mode item. It
     * consumes only those two ids and returns false for every other item.
     */
    private val onMenuItemClickListener = MenuItem.OnMenuItemClickListener {
        if (it.itemId == R.id.tv_menu_clean_mode || it.itemId == R.id.tv_menu_text_mode) {
            toggleCleanMode()
            true
        } else {
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the first inflation already uses the light theme.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)

        // Without a uuid there is nothing to play or chat about. The activity finishes before any
        // view is bound, which is why onDestroy guards on mediaSessionCompat.
        if (intent.getStringExtra(KEY_UUID) == null) {
            finish()
            return
        }

        setContentView(R.layout.tv_activity_live_video)

        uuid = intent.getStringExtra(KEY_UUID)!!
        // shareControlView is still null here, so this only stores the video; initPlayerView later
        // sets the share button's visibility itself.
        setVideo(intent.getParcelableExtra(KEY_VIDEO))

        rootContainer = findViewById(R.id.root_container)
        outContainer = findViewById(R.id.out_container)
        actionBar = findViewById(R.id.action_bar)
        menuButton = actionBar.findViewById(R.id.menu_button)

        playerView = findViewById(R.id.simple_arrowplayer_view)
        chatPageContainer = findViewById(R.id.chat_page)
        chatPageContainer.setOnClickListener(this)

        currentOrientation = resources.configuration.orientation

        initPlayerView(intent.getBooleanExtra(KEY_FORCE_AUTOPLAY, false))
        setPlayerViewMediaSource(uuid)

        // Runs asynchronously. If no chat room exists for the uuid, the activity finishes even
        // though the player has already started.
        checkChatRoom()

        // A Video with a known width gives a size right away, so the chat and status updater start
        // now rather than waiting for onPlayerSizeAvailable.
        this.video?.let { videoData ->
            if (videoData.width != 0) {
                title = videoData.title
                onVideoSizeAvailable(videoData.width, videoData.height)

                initChat()
                initStatusUpdater(applicationContext, uuid)

                setupOnBackPressedCallback()
                return
            }
        }
        if (this.video == null) {
            // Without a Video, the metadata is fetched. When it arrives, it fills in the title and
            // the menus; the chat itself still waits for the player's size callback.
            fetchVideo(uuid) { data ->
                setVideo(data)
                title = data.title
                chatPageFragment?.setVideoTitle(title)
                enableMenu(video)
            }
        } else {
            title = this.video!!.title
            chatPageFragment?.setVideoTitle(title)
        }

        setupOnBackPressedCallback()
    }

    /**
     * The request runs in one coroutine and its result is awaited in a second one, both in
     * lifecycleScope, so both are cancelled on destroy. An empty result list means the action
     * never runs.
     */
    private fun fetchVideo(uuid: String, action: (Video) -> Unit) {
        val playUuid = lifecycleScope.async {
            ncpVideoRepository.fetchVideoMeta(listOf(uuid)) { ncpVideo: NCPVideo -> ncpVideo.toVideo() }
        }
        lifecycleScope.launch {
            playUuid.await().firstOrNull()?.let(action)
        }
    }

    /**
     * Only the error callback acts. A found room is just logged, and the chat is built later from
     * the size callbacks.
     */
    private fun checkChatRoom() {
        LiveChat.getInstance().queryInfo(uuid, object : LiveChat.ValueCallBack<ChatRoomInfo> {
            override fun onGetValue(value: ChatRoomInfo) {
                Log.i(TAG, "got chat room")
            }

            override fun getError() {
                Log.i(TAG, "no chat room")
                // The callback can arrive after the activity is gone; finish is skipped then.
                if (isDestroyed) {
                    return
                }
                finish()
            }
        })
    }

    /**
     * If the fragment commit throws IllegalStateException, chatPageFragment stays null. Layout and
     * menus still update, and later chat calls go through null-safe access or return early.
     */
    private fun initChat() {
        chatPageFragment = try {
            createChatPageFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.chat_page, it).commit()
            }
        } catch (ignore: IllegalStateException) {
            null
        }
        resetComponents(resources.configuration.orientation)
        enableMenu(video)
    }

    private fun createChatPageFragment(): ChatPageFragment {
        // Captures the current uuid, streamOrientation and title when it is created. Later title
        // changes reach it only through setVideoTitle.
        return ChatPageFragment.newInstance(uuid, streamOrientation, IChatPageFragment.ChatMode.MODE_USER).apply {
            setVideoTitle(title)
        }
    }

    /**
     * Must run before setPlayerViewMediaSource and before any size callback: it registers the
     * controller, listener, share button and media session that the rest of the activity uses.
     */
    private fun initPlayerView(forceAutoPlay: Boolean) {
        videoStreamPlayerController = AbuVideoStreamPlayerController(
            lifecycle,
        )

        videoStreamPlayerController.register(playerView)
        if (forceAutoPlay) {
            // Forced autoplay also switches the network rule to always autoplay. Both this line
            // and the stream-rule change below require playerViewBehavior to be an
            // AbuVideoStreamPlayerBehavior; the cast fails otherwise.
            videoStreamPlayerController.isForceAutoPlay = true
            (playerView.playerViewBehavior as AbuVideoStreamPlayerBehavior)
                .updateNetworkConnectionRule(NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS)
        }

        // disable stream rule for live video
        (playerView.playerViewBehavior as AbuVideoStreamPlayerBehavior).disableStreamRule()

        playerView.addPlayerViewEventListener(playerViewEventListener)

        // player view listener for fullscreen toggle button
        playerView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {}

            // The control views are added to the player later, so the fullscreen toggle is looked
            // up on every child addition. Its state is then synced to the current orientation, and
            // taps are routed to a forced orientation change.
            override fun onChildViewAdded(parent: View?, child: View?) {
                getFullscreenToggle()?.let {
                    it.setFullscreenState(currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    it.setOnToggleFullscreenListener { isFullscreen ->
                        if (isFullscreen) {
                            setOrientationLandscape(this@LiveActivity)
                        } else {
                            setOrientationPortrait(this@LiveActivity)
                        }
                        true
                    }
                }
            }

            // Caches the first toggle it finds in fullscreenToggleControl, which resetComponents
            // also uses. It returns null until the toggle has been inflated.
            private fun getFullscreenToggle(): AbuFullscreenToggleControlView? {
                fullscreenToggleControl?.let { return it }
                playerView.findViewById<AbuFullscreenToggleControlView?>(R.id.tv_vodstream_playerview_fullscreen_toggle)?.let {
                    fullscreenToggleControl = it
                    return fullscreenToggleControl
                }
                return null
            }
        })

        // share button
        shareControlView = playerView.findViewById<AbuShareControlView>(R.id.abu_playerview_share_button).also {
            it.setOnClickListener { onVideoShareClicked(video) }
            it.visibility = if (video != null) View.VISIBLE else View.GONE
        }

        // pop out view
        popoutControlView = playerView.findViewById(R.id.pop_out_control_view)

        // media session
        mediaSessionCompat = MediaSessionCompat(this, "LiveActivity").apply {
            // The session's transport controls, used while in picture-in-picture, act on the
            // player directly and publish the matching playback state.
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPause() {
                    super.onPause()
                    pausePiPVideo()
                    setMediaSessionState(PlaybackStateCompat.STATE_PAUSED)
                }

                override fun onPlay() {
                    super.onPlay()
                    playPiPVideo()
                    setMediaSessionState(PlaybackStateCompat.STATE_PLAYING)
                }
            })
        }
    }

    /**
     * Uses the shared instance for this context and uuid. Every call re-sets the listener and
     * calls start, and onDestroy clears the listener and stops it.
     */
    private fun initStatusUpdater(context: Context, uuid: String) {
        statusUpdater = ClientStatusUpdater.getInstance(context, uuid).apply {
            setListener(statusListener)
            start()
        }
    }

    /**
     * Builds one list for the chat fragment's menu and one for the action-bar button. The share
     * entry appears in both only when a Video is known, and each list ends with a mode item that
     * leads to toggleCleanMode.
     */
    private fun enableMenu(video: Video?) {
        val shareMenuData = video?.let {
            ShareMenuData(
                getString(R.string.tv_video_menu_share),
                R.id.common_menu_share,
                it.title,
                convertToTvLink(it.link),
                SpaceIdUtils.getSpaceIdGroup().spaceIdTvLivechat,
                HashMap(),
            )
        }
        val chatMenuDataList = mutableListOf<MenuData>().apply {
            shareMenuData?.let { this.add(it) }
            add(
                GenericMenuData(getString(R.string.tv_menu_clean_mode), R.id.tv_menu_clean_mode).also {
                    it.itemClickListener = onMenuItemClickListener
                },
            )
        }
        chatPageFragment?.enableMenu(chatMenuDataList)

        val menuButtonDataList = mutableListOf<MenuData>().apply {
            shareMenuData?.let { this.add(it) }
            add(
                GenericMenuData(getString(R.string.tv_menu_text_mode), R.id.tv_menu_text_mode).also {
                    it.itemClickListener = onMenuItemClickListener
                },
            )
        }
        menuButton.bind(menuButtonDataList, window.decorView)
    }

    /**
     * RESULT_OK starts a login; any other result goes straight back into the share flow with the
     * current video.
     */
    private fun onMembershipShareLoginPopupReturned(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            AccountHelper.getInstance().requestLogIn(this)
        } else {
            onVideoShareClicked(video)
        }
    }

    /**
     * Does nothing without a video. Otherwise it builds a "title, newline, encoded tv link" text
     * share and opens the system chooser.
     */
    private fun onVideoShareClicked(video: Video?) {
        video ?: return
        val videoLink = convertToTvLink(video.link)
        val title = video.title
        val shareText = StringBuilder(title).also {
            it.append("\n").append(ShareLinkUtil.encodeUrl(videoLink))
        }.toString()

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, shareText)
        }

        // The broadcast goes only to this package's ShareAppReceiver. It carries the activity's
        // title field, the video uuid and the livechat space id, and runs when the user picks a
        // share target.
        val intent = Intent(applicationContext, getShareAppReceiverClazz()).apply {
            action = "soc_share"
            setPackage(packageName)

            val parameters = hashMapOf(
                "title" to this@LiveActivity.title,
                "pstaid" to video.uuid,
            )
            val sendBackResultExtra = Bundle().apply {
                putSerializable("parameters", parameters)
            }
            this.putExtras(sendBackResultExtra)
            this.putExtra("SPACE_ID", SpaceIdUtils.getSpaceIdGroup().spaceIdTvLivechat)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses one PendingIntent and
        // replaces its extras. FLAG_MUTABLE lets the chooser add the chosen component to the
        // broadcast.
        val chooserReceiverIntent = PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).intentSender
        startActivity(
            Intent.createChooser(shareIntent, getString(R.string.common_share_chooser_title), chooserReceiverIntent),
        )
    }

    private fun getShareAppReceiverClazz(): Class<*> {
        return ShareAppReceiver::class.java
    }

    /**
     * Replaces every occurrence of the news host. A link on any other host comes back unchanged.
     */
    private fun convertToTvLink(url: String): String {
        return url.replace(DOMAIN_HOST_NEWS, DOMAIN_HOST_TV)
    }

    /**
     * Returns early while there is no chat fragment. When clean mode is enabled, each call hides
     * the player controls and flips isCleanMode: true shows the chat and hides the action bar,
     * false does the reverse. When it is disabled, it always resets to chat shown, action bar
     * hidden and controls visible.
     */
    private fun toggleCleanMode() {
        val chatFragment = chatPageFragment ?: return
        val chatFragmentView = chatFragment.view
        val toVisibility: Int
        if (enableCleanMode) {
            playerView.hideControls()
            isCleanMode = !isCleanMode
            if (!isCleanMode) {
                actionBar.visibility = View.VISIBLE
                toVisibility = View.GONE
            } else {
                actionBar.visibility = View.GONE
                toVisibility = View.VISIBLE
            }
        } else {
            isCleanMode = false
            playerView.showControls(false)
            actionBar.visibility = View.GONE
            toVisibility = View.VISIBLE
        }
        chatFragmentView?.visibility = toVisibility
    }

    private fun pausePiPVideo() {
        playerView.player?.let {
            it.pause()
            uiTelemetryManager.logPlayPauseTap(it, false)
        }
    }

    /**
     * A completed stream is rewound to 0 first, so play restarts it rather than staying in the
     * completed state.
     */
    private fun playPiPVideo() {
        playerView.player?.let {
            if (it.engineState.inCompleteState()) {
                it.seek(0)
            }
            it.play()
            uiTelemetryManager.logPlayPauseTap(it, true)
        }
    }

    private fun setMediaSessionState(state: Int) {
        // A live stream has no meaningful position, so the position is reported as unknown and the
        // speed as 0. Play, pause and toggle are always advertised.
        val playbackStateBuilder = PlaybackStateCompat.Builder()
            .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE)
            .build()
        mediaSessionCompat.setPlaybackState(playbackStateBuilder)
    }

    /**
     * The ratio must be strictly above 1 for LANDSCAPE. For example, 1920x1080 gives 1.78 and
     * LANDSCAPE, 1080x1920 gives 0.56 and PORTRAIT, and a square 1000x1000 gives exactly 1 and so
     * PORTRAIT. A zero width or height falls back to LANDSCAPE.
     */
    private fun onVideoSizeAvailable(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        if (videoHeight == 0 || videoWidth == 0) {
            streamOrientation = IChatPageFragment.StreamOrientation.LANDSCAPE
        } else {
            streamOrientation = if (videoWidth.toFloat() / videoHeight > 1) {
                IChatPageFragment.StreamOrientation.LANDSCAPE
            } else {
                IChatPageFragment.StreamOrientation.PORTRAIT
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a real orientation change relayouts the screen, which also re-runs toggleCleanMode.
        // The back callback is re-enabled only for landscape.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation
            resetComponents(currentOrientation)
            onBackPressedCallback.isEnabled = isOnBackPressedCallbackEnable()
        }
    }

    private fun setVideo(value: Video?) {
        video = value
        shareControlView?.visibility = if (value != null) View.VISIBLE else View.GONE
    }

    /**
     * Back is intercepted only in landscape; in portrait the default back behaviour applies.
     */
    private fun isOnBackPressedCallbackEnable(): Boolean = currentOrientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * The relative rules are cleared first so BELOW and RIGHT_OF never stack across rotations. The
     * video fills the screen, and clean mode is enabled, only when the stream's orientation
     * matches the device's.
     */
    private fun resetComponents(orientation: Int) {
        val videoParams: ViewGroup.LayoutParams = outContainer.layoutParams
        val contentParams = chatPageContainer.layoutParams as RelativeLayout.LayoutParams
        contentParams.removeRule(RelativeLayout.BELOW)
        contentParams.removeRule(RelativeLayout.RIGHT_OF)
        enableCleanMode = false
        if (streamOrientation == IChatPageFragment.StreamOrientation.LANDSCAPE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                enableCleanMode = true
            } else {
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // A landscape stream on a portrait device gets a 16:9 band, rounded to the nearest
                // pixel: a 1080 px wide display gives 1080 * 9 / 16 = 607.5, plus 0.5, which is
                // 608 px. The chat sits below it.
                videoParams.height = ((DisplayUtils.getDisplayWidthPixels(this) * 9f / 16) + 0.5f).toInt()
                contentParams.addRule(RelativeLayout.BELOW, R.id.out_container)
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A portrait stream on a landscape device uses the same 9/16 ratio on the display
                // height, giving a column beside the chat, so a 1080 px tall display gives a 608
                // px wide video.
                videoParams.width = ((DisplayUtils.getDisplayHeightPixels(this) * 9f / 16) + 0.5f).toInt()
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.out_container)
            } else {
                videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                enableCleanMode = true
            }
        }

        outContainer.setRequestSize(videoParams.width, videoParams.height)
        outContainer.layoutParams = videoParams
        chatPageContainer.layoutParams = contentParams
        chatPageContainer.setPadding(0, 0, 0, 0)
        // The chat container takes taps, and so reaches onClick, only when clean mode can toggle.
        chatPageContainer.isClickable = enableCleanMode
        fullscreenToggleControl?.setFullscreenState(orientation == Configuration.ORIENTATION_LANDSCAPE)
        // With clean mode enabled this flips the current mode; without it, this resets to the
        // chat-shown state.
        toggleCleanMode()
    }

    /**
     * Must run after currentOrientation is set. onConfigurationChanged later flips isEnabled, and
     * that call assumes this lateinit field exists.
     */
    private fun setupOnBackPressedCallback() {
        // create a callback
        onBackPressedCallback = object : OnBackPressedCallback(isOnBackPressedCallbackEnable()) {
            override fun handleOnBackPressed() {
                // in landscape, back returns to portrait
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setOrientationPortrait(this@LiveActivity)
                }
            }
        }

        // register the callback
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }
    override fun onClick(v: View) {
        if (v.id == R.id.chat_page) {
            toggleCleanMode()
        }
    }

    /**
     * The session is active only while in picture-in-picture, so the system's play and pause
     * controls there reach the callback. The chat is hidden while the window is small.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        setMediaSessionState(
            if (isInPictureInPictureMode) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PLAYING
            },
        )
        mediaSessionCompat.isActive = isInPictureInPictureMode
        chatPageContainer.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

/**
 * Clears the media source and loads the same uuid again. The status listener's finish action calls
 * this after the stream ends.
 */
fun resetPlayer() {
    playerView.clearMediaSource()
    setPlayerViewMediaSource(uuid)
}

/**
 * Identifies the stream only by uuid with a fixed experience name; the Video object is not used.
 */
private fun setPlayerViewMediaSource(uuid: String) {
    val mediaItem = SapiMediaItem().also {
        it.mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(uuid).build()
        it.experienceName = "feed-content"
    }
    playerView.setMediaSource(mediaItem)
}

private fun logScreenView() {}

/**
 * Forces light mode each time the activity returns to the foreground, matching onCreate.
 */
override fun onResume() {
    super.onResume()
    logScreenView()
    delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
}

override fun onPause() {
    super.onPause()
    // Restores the mode captured at construction while another screen is in front.
    delegate.localNightMode = originNightMode
}

override fun onDestroy() {
    super.onDestroy()
    // When onCreate finished early, none of the player or session fields were set, so clean-up
    // stops here. The status updater is also skipped in that case; it was never started.
    if (!::mediaSessionCompat.isInitialized) return
    playerView.removePlayerViewEventListener(playerViewEventListener)
    mediaSessionCompat.setCallback(null)
    mediaSessionCompat.release()
    statusUpdater?.apply {
        setListener(null)
        stop()
    }
}
}
