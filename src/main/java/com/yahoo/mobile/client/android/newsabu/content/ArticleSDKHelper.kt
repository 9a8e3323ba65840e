/*
 * Sets up the article SDK and its related-stories module for the app, and creates article
 * fragments by URL or UUID. The singleton is initialised on first access. Calling init with the
 * Application registers network, cookie, action and ad-config hooks with ArticleController, then
 * sets up the related-stories module. One OkHttpClient is built when the object loads and is
 * shared by every network config here. Each fragment gets a new ArticleViewConfigProvider, whose
 * getters rebuild the feature, ad, video and story-list configs from current settings on every
 * call. init must run before fragments are made, because the ad choice it records is read by both
 * the ad listener and the provider.
 */
package com.yahoo.mobile.client.android.newsabu.content

import android.app.Application
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.relatedstories.RelatedStoriesModuleController
import com.valsatec.android.module.relatedstories.config.RelatedStoriesModuleConfig
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNCPRequestConfig
import com.valsatec.android.module.relatedstories.core.config.RelatedStoriesNetworkConfig
import com.valsatec.article.ArticleController
import com.valsatec.article.ui.config.AdsConfig
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.EngagementBarConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.core.config.NCPRequestConfig
import com.valsatec.article.core.config.NetworkConfig
import com.valsatec.article.ui.config.RelatedStoriesAdConfig
import com.valsatec.article.ui.config.RelatedStoriesConfig
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.config.VideoConfig
import com.valsatec.article.ui.enums.VideoExperienceType
import com.valsatec.article.ui.fragment.ArticleFragment
import com.valsatec.article.ui.interfaces.IArticleViewAdsConfigListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.interfaces.ICookieProvider
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo
import com.yahoo.mobile.client.android.abu.common.CommonModule
import com.yahoo.mobile.client.android.abu.common.ConfigCenter
import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.common.ad.TaboolaConfig
import com.yahoo.mobile.client.android.abu.common.comments.CanvassManager
import com.yahoo.mobile.client.android.abu.common.network.JsonHttpClientFactory
import com.yahoo.mobile.client.android.abu.common.network.NewsAppHostProvider
import com.yahoo.mobile.client.android.abu.video.VideoSettings
import com.yahoo.mobile.client.android.newsabu.R
import com.yahoo.mobile.client.android.newsabu.ads.admob.AdMobBanner
import com.yahoo.mobile.client.android.newsabu.ads.smads.SponsoredMomentAdsManager
import com.yahoo.mobile.client.android.newsabu.content.engagementbar.EngagementBarHelper
import com.yahoo.mobile.client.android.newsabu.content.related.NewsRelatedStoriesViewDelegate
import com.yahoo.mobile.client.android.newsabu.notification.ACookiesGetterImpl
import kotlinx.parcelize.Parcelize
import okhttp3.OkHttpClient
import java.net.HttpCookie

@Suppress("MemberVisibilityCanBePrivate")
object ArticleSDKHelper {
    /**
     * Fixed switches that feed both the per-article ads listener in init and the AdsConfig and
     * story-list ad configs in ArticleViewConfigProvider, so one value controls the same ad type
     * in both places.
     */
    private const val PENCIL_ADS_ENABLED = true
    private const val ADS_ENABLED = true
    private const val RELATED_STORIES_ADS_ENABLED = true
    private const val READ_MORE_STORIES_ADS_ENABLED = true
    /**
     * A getter, so it re-reads NewsAppHostProvider.apiHost on every access and falls back to the
     * fixed host only when that value is empty. It always returns a URL ending in "/".
     */
    private val ncpBaseUrl get() = ensureEndsWith(NewsAppHostProvider.apiHost.ifEmpty { "https://content-gateway.example" }, "/")
    /**
     * Built once, while the object is being initialised, from the base URL at that moment. Later
     * changes to apiHost reach the request configs through ncpBaseUrl but do not rebuild this
     * client. requireNotNull makes the first access fail if the factory returns no client.
     */
    private val httpClient: OkHttpClient =
            requireNotNull(JsonHttpClientFactory.createClient(ncpBaseUrl).apply { initHttpClient() }.client)
    /**
     * Stays false until init runs. It is true when the AdMob article banner has an ad unit ID.
     * When true, the mideMex ad is turned off both in the per-article listener and in AdsConfig.
     */
    internal var isReplaceSMAdWithAdMob = false

    /**
     * Runs while the object is being initialised, so CommonModule.app must already be set up
     * before anything in ArticleSDKHelper is first touched. The region name is lowercased, for
     * example HK becomes "hk".
     */
    val intentProvider: ArticleIntentProvider =
            ArticleIntentProvider(CommonModule.app.region.name.lowercase())
    /**
     * One logger instance is shared by the engagement bar helper, the action listener,
     * ExtraModuleController and logPageSwipe.
     */
    private val yi13nLogger = ArticleYi13nLogger()
    private val engagementBarHelper: EngagementBarHelper = EngagementBarHelper(
            articleYi13nLogger = yi13nLogger
    )
    /**
     * Handed to ArticleController in init as the listener for article actions.
     */
    private val articleActionListener: ArticleActionListener = ArticleActionListener(
            intentProvider,
            engagementBarHelper,
            yi13nLogger
    )

    /**
     * Each call creates a new config provider, so the fragment's view config reflects the settings
     * at the time the fragment asks for it.
     */
    fun createArticleFragmentByURL(url: String): ArticleFragment {
        return ArticleController.getArticleFragmentByUrl(
                url, ArticleViewConfigProvider()
        )
    }

    fun createArticleFragmentByUUID(uuid: String): ArticleFragment {
        return ArticleController.getArticleFragmentByUUID(
                uuid, ArticleViewConfigProvider()
        )
    }

    /**
     * Must run before either createArticleFragment method so that isReplaceSMAdWithAdMob is set
     * before ad configs are built. The ad unit is checked first because ExtraModuleController.init
     * takes the result.
     */
    fun init(application: Application) {
        isReplaceSMAdWithAdMob = AdMobBanner.ARTICLE.getAdUnitID(application) != null

        ExtraModuleController.init(application, yi13nLogger, isReplaceSMAdWithAdMob)

        ArticleController.init(
                context = application,
                networkConfig = NetworkConfig.Builder()
                        .articleRequestConfig(getArticleNcpRequestConfig())
                        .okHttpClient(httpClient)
                        .build(),
                cookieProvider = object : ICookieProvider {
                    // A suspend function, so the cookies are gathered again on each request rather
                    // than cached. For example, with a signed-in account holding cookies [a, b]
                    // and A cookies [c], the result is [a, b, c]. When no one is signed in, the
                    // guid passed is null and only the A cookies are returned.
                    override suspend fun getCookies(): List<HttpCookie> {
                        val account = AccountHelper.getInstance().account
                        val aCookiesGetter = ACookiesGetterImpl(application)
                        var cookies: List<HttpCookie> = aCookiesGetter.getACookies(account?.guid)
                        // Account cookies go first, followed by the A cookies
                        account?.let {
                            cookies = it.cookies + cookies
                        }
                        return cookies
                    }

                    // Reads the current account each time, so it returns null while signed out.
                    override fun getCurrentAccountGUID(): String? {
                        return AccountHelper.getInstance().account?.guid
                    }
                },
                actionListener = articleActionListener,
                articleViewAdsConfigListener = object : IArticleViewAdsConfigListener {
                    // Changes the SDK-supplied config in place and returns the same instance. It
                    // ignores articleContent, so every article gets the same ad switches.
                    override fun articleViewAdConfigs(
                            adsConfigPerArticle: AdsConfigPerArticle,
                            articleContent: ArticleContent?
                    ): AdsConfigPerArticle {
                        adsConfigPerArticle.apply {
                            setAdsEnabled(ADS_ENABLED)
                            setPencilAdEnabled(PENCIL_ADS_ENABLED)
                            // Reads the field at call time, so the value set by init applies to
                            // each article opened afterwards.
                            setMideMexAdEnabled(!isReplaceSMAdWithAdMob)
                            setRelatedStoriesAdEnabled(RELATED_STORIES_ADS_ENABLED)
                            setReadMoreStoriesAdEnabled(READ_MORE_STORIES_ADS_ENABLED)
                        }

                        return adsConfigPerArticle
                    }

                    // Returns no slots whatever numSlots is.
                    override fun slotsConfig(numSlots: Int): List<SlotInfo> {
                        return emptyList()
                    }
                }
        )

        // The related-stories module's repository fetches the stories the article's related-stories section shows.
        RelatedStoriesModuleController.init(application, mapOf(
                RelatedStoriesModuleController.MODULE_TYPE_RELATED_STORIES to ModuleConfig.Builder()
                        .moduleSpecificConfig(RelatedStoriesModuleConfig.Builder()
                                .networkConfig(RelatedStoriesNetworkConfig.Builder()
                                        .ncpRequestConfig(getRelatedStoriesNcpRequestConfig())
                                        .okHttpClient(httpClient)
                                        .build())
                                .build())
                        .build()
        ))
    }

    /**
     * The related-stories module's request config: the same stream as the related-stories section asks for.
     */
    private fun getRelatedStoriesNcpRequestConfig(): RelatedStoriesNCPRequestConfig =
            RelatedStoriesNCPRequestConfig.Builder()
                    .baseUrl(ncpBaseUrl)
                    .queryId("readmore-related-streams-app")
                    .queryVersion("v1")
                    .nameSpace("media")
                    .lang("zh-Hant-HK")
                    .region("HK")
                    .site("news")
                    .configId("contentsim-a20")
                    .storiesCount(10)
                    .additionalRequestParams(hashMapOf("_disableComments" to "true"))
                    .streamName("relatedStream")
                    .build()

    /**
     * The request used to load article content. It shares ncpBaseUrl with the story-list requests
     * but uses its own query ID, namespace and app parameters.
     */
    private fun getArticleNcpRequestConfig(): NCPRequestConfig {
        val requestConfig = NCPRequestConfig.Builder()
                .baseUrl(ncpBaseUrl)
                .queryId("deeplink-app")
                .queryVersion("v1")
                .nameSpace("abu")
                .region("HK")
                .lang("zh-Hant-HK")
                .site("news")
                .caasAppId("YOUR_CAAS_APP_ID")
                .caasAppName("news")
                .additionalRequestParams(hashMapOf("caasFeatures" to "darkmode,enableArticle2,ncp,enableNativeVideo"))
        // disableRubix applies to the builder in place, so its return value can be ignored before
        // build is called.
        requestConfig.disableRubix()
        return requestConfig.build()
    }

    /**
     * Both overloads just call overrideConfig(true) and return the same builder through apply, so
     * they can sit in the middle of a builder chain.
     */
    private fun NCPRequestConfig.Builder.disableRubix() = apply { overrideConfig(true) }
    private fun FeatureConfig.Builder.disableRubix() = apply { overrideConfig(true) }

    /**
     * The class has no constructor properties, so parcelling it carries no state. The restored
     * instance rebuilds everything from its getters.
     */
    @Parcelize
    internal class ArticleViewConfigProvider : IArticleViewConfigProvider {
        /**
         * Called by the SDK to get the view config. Settings are read at call time, so a change in
         * the comment setting shows up in the next config built.
         */
        override fun getArticleViewConfig(): ArticleViewConfig {
            val context = CommonModule.application.applicationContext
            // One flag turns on all four comment options together: comments, hint, icon and app
            // handling.
            val isCommentEnabled = CanvassManager.isCommentEnabled(context)
            val featureConfig = getFeatureConfig(isCommentEnabled)

            return ArticleViewConfig.Builder()
                    .featureConfig(featureConfig)
                    .build()
        }

        /**
         * Every nested config here comes from a getter, so each call builds new AdsConfig,
         * VideoConfig, story-list and engagement-bar objects.
         */
        private fun getFeatureConfig(isCommentEnabled: Boolean): FeatureConfig {
            val featureConfig = FeatureConfig.Builder()
                    .backButtonEnabled(true)
                    .publisherLogosEnabled(true)
                    .authorImageEnabled(true)
                    .animationsEnabled(true)
                    .showCarouselView(true)
                    .commentsEnabled(isCommentEnabled)
                    .commentsHintEnabled(isCommentEnabled)
                    .commentsIconEnabled(isCommentEnabled)
                    .commentsHandledByApp(isCommentEnabled)
                    .format360Enabled(true)
                    .videoConfig(videoConfig)
                    .freezeHtmlEmbedsOnPause(true)
                    .nextArticleBannerForSwipeEnabled(true)
                    .adsConfig(adsConfig)
                    .engagementBarConfig(engagementBarConfig)
                    .readMoreStoriesConfig(readMoreStoriesConfig)
                    .recirculationStoriesConfig(relatedStoriesConfig)
                    .extraModulesConfig(ExtraModuleController.getExtraModulesConfig()).apply {
                        // Called on the FeatureConfig.Builder receiver inside apply, so it affects
                        // the builder that build() is called on next.
                        disableRubix()
                    }
            return featureConfig.build()
        }

        /**
         * The pencil ad unit name and the Taboola flag both follow
         * ConfigCenter.isTaboolaAdsEnable, so the two stay consistent. When it is off, the pencil
         * ad uses "stream1AdUnit".
         */
        private val adsConfig: AdsConfig
            get() {
                val builder = AdsConfig.Builder()
                        .adsEnabled(ADS_ENABLED)
                        .refreshAdsEnabled(true)
                        .pencilAdEnabled(PENCIL_ADS_ENABLED)
                        .pencilAdUnitName(
                                if (ConfigCenter.isTaboolaAdsEnable) TaboolaConfig.TABOOLA_ARTICLE_PENCIL.placement
                                else "stream1AdUnit"
                        )
                        .mideMexAdEnabled(!isReplaceSMAdWithAdMob)
                        .mideMexAdUnitName(SponsoredMomentAdsManager.getDefaultAdUnit())
                        .taboolaAdsEnabled(ConfigCenter.isTaboolaAdsEnable)

                return builder.build()
            }

        /**
         * Autoplay and mute are read from VideoSettings on every build. Docking is always off,
         * picture-in-picture is always on, and videos open in the LIGHT_BOX experience.
         */
        private val videoConfig: VideoConfig
            get() = VideoConfig.Builder()
                    .autoPlay(
                            // 0: always, 1: Wi-Fi only, 2 and anything else: never
                            when (VideoSettings.autoplayNetworkPreference) {
                                0 -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_ALWAYS
                                1 -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
                                2 -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
                                else -> NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
                            }
                    )
                    .muteVideo(VideoSettings.mediaPlayDefaultMute)
                    .videoDockingEnabled(false)
                    .pictureInPictureEnabled(true)
                    .experienceType(VideoExperienceType.LIGHT_BOX)
                    .build()

        /**
         * Can be null, because it passes on whatever the shared engagement bar helper holds when
         * the config is built.
         */
        private val engagementBarConfig: EngagementBarConfig?
            get() = engagementBarHelper.config

        /**
         * Built fully, with network and ad settings, but passed with enabled(false). Only
         * relatedStoriesConfig is turned on.
         */
        private val readMoreStoriesConfig: RelatedStoriesConfig
            get() = RelatedStoriesConfig.Builder()
                    .enabled(false)
                    .networkConfig(readMoreStoriesNetworkConfig)
                    .featureConfig(readMoreStoriesFeatureConfig)
                    .build()

        /**
         * Sends the same query as the related-stories request, including 10 stories and comments
         * disabled through the extra parameter, and goes through the shared httpClient.
         */
        private val readMoreStoriesNetworkConfig: NetworkConfig
            get() = NetworkConfig.Builder()
                    .articleRequestConfig(
                            NCPRequestConfig.Builder()
                                    .baseUrl(ncpBaseUrl)
                                    .queryId("readmore-related-streams-app")
                                    .queryVersion("v1")
                                    .nameSpace("media")
                                    .lang("zh-Hant-HK")
                                    .region("HK")
                                    .site("news")
                                    .configId("contentsim-a20")
                                    .storiesCount(10)
                                    .additionalRequestParams(hashMapOf("_disableComments" to "true"))
                                    .streamName("relatedStream")
                                    .disableRubix()
                                    .build()
                    )
                    .okHttpClient(httpClient)
                    .build()

        /**
         * Supplied to the SDK as the recirculation stories config and turned on.
         */
        private val relatedStoriesConfig: RelatedStoriesConfig
            get() = RelatedStoriesConfig.Builder()
                    .enabled(true)
                    .networkConfig(relatedStoriedNetworkConfig)
                    .featureConfig(relatedStoriesFeatureConfig)
                    .build()

        /**
         * Has the same request fields as readMoreStoriesNetworkConfig. A change to one query
         * should be made in both, and also in getRelatedStoriesNcpRequestConfig.
         */
        private val relatedStoriedNetworkConfig: NetworkConfig
            get() = NetworkConfig.Builder()
                    .articleRequestConfig(
                            NCPRequestConfig.Builder()
                                    .baseUrl(ncpBaseUrl)
                                    .queryId("readmore-related-streams-app")
                                    .queryVersion("v1")
                                    .nameSpace("media")
                                    .lang("zh-Hant-HK")
                                    .region("HK")
                                    .site("news")
                                    .configId("contentsim-a20")
                                    .storiesCount(10)
                                    .additionalRequestParams(hashMapOf("_disableComments" to "true"))
                                    .streamName("relatedStream")
                                    .disableRubix()
                                    .build()
                    )
                    .okHttpClient(httpClient)
                    .build()

        /**
         * Ad setup matches relatedStoriesFeatureConfig, apart from the enable switch it reads.
         * This list shows no header label.
         */
        private val readMoreStoriesFeatureConfig: RelatedStoriesFeatureConfig
            get() = RelatedStoriesFeatureConfig.Builder()
                    .publisherLogosEnabled(true)
                    .adConfig(
                            RelatedStoriesAdConfig.Builder()
                                    .enabled(READ_MORE_STORIES_ADS_ENABLED)
                                    .position(1)
                                    .frequency(3)
                                    .unitName(
                                            if (ConfigCenter.isTaboolaAdsEnable) TaboolaConfig.TABOOLA_ARTICLE_RECRIC.placement
                                            else "stream1AdUnit"
                                    )
                                    .taboolaAdEnabled(ConfigCenter.isTaboolaAdsEnable)
                                    .refreshEnabled(true)
                                    .customAdLayoutId(R.layout.view_article_related_story_ad_item)
                                    .build()
                    )
                    .viewDelegate(NewsRelatedStoriesViewDelegate())
                    .viewHeaderIconEnabled(false)
                    .build()

        /**
         * Reads the header label from resources through the application context each time the
         * getter runs. The ad unit switches with the Taboola flag, as in adsConfig.
         */
        private val relatedStoriesFeatureConfig: RelatedStoriesFeatureConfig
            get() = RelatedStoriesFeatureConfig.Builder()
                    .publisherLogosEnabled(true)
                    .adConfig(
                            RelatedStoriesAdConfig.Builder()
                                    .enabled(RELATED_STORIES_ADS_ENABLED)
                                    .position(1)
                                    .frequency(3)
                                    .unitName(
                                            if (ConfigCenter.isTaboolaAdsEnable) TaboolaConfig.TABOOLA_ARTICLE_RECRIC.placement
                                            else "stream1AdUnit"
                                    )
                                    .taboolaAdEnabled(ConfigCenter.isTaboolaAdsEnable)
                                    .refreshEnabled(true)
                                    .customAdLayoutId(R.layout.view_article_related_story_ad_item)
                                    .build()
                    )
                    .viewDelegate(NewsRelatedStoriesViewDelegate())
                    .viewHeaderLabel(
                            CommonModule.application.applicationContext.getString(R.string.article_related_stories_module_title)
                    )
                    .viewHeaderIconEnabled(false)
                    .build()

        /**
         * Returns 0 because the parcel has no special contents such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }
    }

    private fun ensureEndsWith(str: String, endWith: String) = if (str.endsWith(endWith)) str else str + endWith

    /**
     * Lets other code log swipes through the same logger instance the SDK hooks use.
     */
    internal fun logPageSwipe(cpos: Int) = yi13nLogger.logPageSwipe(cpos)
}
