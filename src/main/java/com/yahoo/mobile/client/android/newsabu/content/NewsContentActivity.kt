/*
 * Shows one news item described by a request parcelled into the launch intent, routing video
 * requests with an open live chat room to LiveActivity and everything else to an article fragment.
 * onCreate sets up the banner ad, reads the request and starts a coroutine that runs showContent.
 * For videos the uuid is taken from the request or looked up by alias through the view model, and
 * then LiveChat is queried. Its callback either starts LiveActivity and finishes, or shows the
 * article page once resumed. Separately, a banner ad is requested only when the stored
 * last-display time is beyond the daily interval, and the ad view is released on close or destroy.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.abu.common.activity.BaseActivity
import com.yahoo.mobile.client.android.abu.common.article.NewsArticlePagerLaunchInfo
import com.yahoo.mobile.common.coroutine.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.abu.common.store.SharedStore
import com.yahoo.mobile.client.android.abu.common.utils.ToastHost
import com.yahoo.mobile.client.android.abu.common.utils.setStatusBarColor
import com.yahoo.mobile.client.android.abu.tv.live.LiveActivity
import com.yahoo.mobile.client.android.livechat.core.LiveChat
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ChatRoomInfo
import com.yahoo.mobile.client.android.livechat.core.model.firebase.ModerationType
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.ads.vads.TimeIntervalCalculator
import com.yahoo.mobile.client.android.newsabu.ads.vads.VerizonAdsManager
import com.yahoo.mobile.client.android.newsabu.content.pager.NewsArticlePagerFragment
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Content page.
 */
class NewsContentActivity : BaseActivity(), ToastHost {

    private val viewModel: NewsContentViewModel by viewModels()

    private lateinit var bannerAdContainer: ViewGroup
    private lateinit var bannerAdInnerContainer: ViewGroup
    private lateinit var bannerAdCloseView: View
    private var bannerAdView: View? = null

    private lateinit var request: NewsContentRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this, window)
        setContentView(R.layout.activity_news_content)
        initBannerAd()
        // A fragment already in the container means the activity was recreated and the fragment
        // manager restored it, so no new content is loaded. Banner ad setup above still runs on
        // every creation.
        if (supportFragmentManager.findFragmentById(R.id.news_content_container) != null) return

        // Without a request there is nothing to show, so the activity finishes and onCreate
        // returns early.
        val request: NewsContentRequest = intent.getParcelableExtra(KEY_REQUEST) ?: run {
            finish()
            return
        }
        this.request = request

        // showContent suspends because the alias lookup may suspend.
        lifecycleScope.launch {
            showContent(request)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad through the manager before dropping the reference.
        bannerAdView?.let {
            VerizonAdsManager.destroyAdView(it)
        }
        bannerAdView = null
    }

    private fun initBannerAd() {
        bannerAdContainer  = findViewById(R.id.news_content_banner_ad_container)
        bannerAdInnerContainer = bannerAdContainer.findViewById(R.id.banner_ad_container_inner_container)
        bannerAdCloseView = bannerAdContainer.findViewById(R.id.banner_ad_container_close)
        // Closing destroys the ad and hides its container. The display time was already stored
        // when the ad loaded, so closing does not allow an earlier re-request.
        bannerAdCloseView.setOnClickListener {
            bannerAdView?.let {
                VerizonAdsManager.destroyAdView(it)
            }
            bannerAdView = null
            bannerAdContainer.isVisible = false
        }

        val interval = TimeIntervalCalculator.getTimeInterval("DAILY")
        // Defaults to 0 when no banner has been displayed yet.
        val lastDisplayTime = SharedStore.getInstance().getLong("key_banner_ad_last_displayed", 0)
        if (!TimeIntervalCalculator.isBeyondInterval(lastDisplayTime, interval)) {
            VerizonAdsManager.debug("banner ad, don't request: interval")
            return
        }
        lifecycleScope.launch(defaultCoroutineExceptionHandler(TAG)) {
            val adView = VerizonAdsManager.getBannerAd(
                this@NewsContentActivity,
                "YOUR_BANNER_AD_PLACEMENT_ID",
            )
            // If the lifecycle scope was cancelled while the ad loaded, the new view is destroyed
            // instead of being attached.
            if (!isActive) {
                VerizonAdsManager.debug("banner ad skip: scope inactive")
                VerizonAdsManager.destroyAdView(adView)
                return@launch
            }
            onBannerAdLoaded(adView)
        }
    }

    private suspend fun showContent(request: NewsContentRequest) {
        val launchChatRoom = launchChatRoomIfNeed(
            request,
            { finish() },
            { lifecycleScope.launchWhenResumed {
                showArticlePage(request)
            } }
        )
        if (!launchChatRoom) {
            showArticlePage(request)
        }
    }

    private suspend fun launchChatRoomIfNeed(
        request: NewsContentRequest,
        actionAfterChatRoomLaunched: () -> Unit,
        actionWhenChatRoomIsNotAvailable: () -> Unit,
    ): Boolean {
        // Non-video requests return false, so showContent shows the article directly.
        if (!request.isVideo) return false

        // Video requests by URL only carry an alias, so the uuid has to be looked up first.
        val videoUuid = request.uuid ?: ((request as? UrlRequest)?.getAlias())?.let { alias ->
            try {
                Log.d(TAG, "try to fetch video for alias=$alias")
                val video = viewModel.fetchVideoByAlias(alias)

                Log.d(TAG, "try to fetch video for alias=$alias uuid=${video.uuid}")
                video.uuid
            } catch (ex: Exception) {
                // A failed alias lookup yields null, which falls through to return false and shows
                // the article.
                null
            }
        } ?: return false

        Log.d(TAG, "check chat room for ${videoUuid}")
        // The query answers through a callback, and true is returned at once. From then on, the
        // callback alone decides between LiveActivity and the article.
        LiveChat.getInstance().queryInfo(videoUuid, object : LiveChat.ValueCallBack<ChatRoomInfo> {
            override fun onGetValue(chatRoomInfo: ChatRoomInfo) {
                if (isAvailable(chatRoomInfo)) {
                    Log.d(TAG, "chat room available: ${request.uuid}")
                    startActivity(LiveActivity.getLaunchIntent(this@NewsContentActivity, videoUuid))
                    // Finishing here means back navigation skips this activity, which has shown
                    // nothing.
                    actionAfterChatRoomLaunched()
                } else {
                    Log.d(TAG, "no chat room: ${request.uuid}")
                    actionWhenChatRoomIsNotAvailable()
                }
            }

            override fun getError() {
                Log.d(TAG, "no chat room (or error): ${request.uuid}")
                actionWhenChatRoomIsNotAvailable()
            }

            private fun isAvailable(chatRoomInfo: ChatRoomInfo) =
                chatRoomInfo.run {
                    // A room counts as available only when endTime is 0 and the moderation type is
                    // PRE or POST. Any other type falls back to the article.
                    endTime == 0L && (moderationType == ModerationType.PRE || moderationType == ModerationType.POST)
                }
        })
        return true
    }

    private fun onBannerAdLoaded(inlineAdView: View) {
        // The reference is kept so that close and onDestroy can destroy the ad.
        bannerAdView = inlineAdView
        bannerAdInnerContainer.addView(inlineAdView)
        bannerAdContainer.isVisible = true
        // This timestamp gates the interval check in initBannerAd for later launches.
        SharedStore.getInstance().setLong(
                "key_banner_ad_last_displayed", System.currentTimeMillis())
    }

    private fun showArticlePage(request: NewsContentRequest) {
        // This can run late from a chat callback or a resumed coroutine, so a dying activity is
        // skipped.
        if (isDestroyed || isFinishing) return
        // The when has no else branch, so these three types cover every NewsContentRequest.
        val fragment: Fragment = when (request) {
            is UuidRequest -> ArticleSDKHelper.createArticleFragmentByUUID(request.uuid)
            is UrlRequest -> ArticleSDKHelper.createArticleFragmentByURL(request.url)
            is PagerRequest -> NewsArticlePagerFragment.getInstance(request)
        }
        // replace keeps a single content fragment in the container, which is what the restore
        // check in onCreate looks for.
        supportFragmentManager.beginTransaction()
            .replace(R.id.news_content_container, fragment)
            .commit()
    }

    override fun getAnchorView(): ViewGroup? {
        // No anchor view is supplied to ToastHost.
        return null
    }

    override fun getExtraBottomMargin(): Int {
        // The extra bottom margin equals the engagement bar height.
        return resources.getDimensionPixelSize(R.dimen.article_ui_sdk_engagement_bar_height)
    }

    companion object {

        private const val TAG = "NewsContentActivity"

        /**
         * Tests can use the key to build intents directly.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_REQUEST = "request"

        /**
         * Each factory wraps its request under KEY_REQUEST, which onCreate reads back. isVideo
         * defaults to false.
         */
        fun getIntentForURL(context: Context, url: String, isVideo: Boolean = false): Intent {
            val intent = Intent(context, NewsContentActivity::class.java)
            intent.putExtra(KEY_REQUEST, UrlRequest(url, isVideo))
            return intent
        }

        fun getIntentForUUID(context: Context, id: String, isVideo: Boolean = false): Intent {
            val intent = Intent(context, NewsContentActivity::class.java)
            intent.putExtra(KEY_REQUEST, UuidRequest(id, isVideo))
            return intent
        }

        /**
         * Pager requests are never videos here, so launchChatRoomIfNeed takes them straight to
         * NewsArticlePagerFragment only if isVideo is false for them.
         */
        fun getIntentForUUIDs(
            context: Context,
            pagerLaunchInfo: NewsArticlePagerLaunchInfo
        ): Intent {
            val intent = Intent(context, NewsContentActivity::class.java)
            intent.putExtra(KEY_REQUEST, PagerRequest(pagerLaunchInfo))
            return intent
        }
    }
}
