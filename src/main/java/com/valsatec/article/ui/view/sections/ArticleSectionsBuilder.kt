/*
 * Assembles the ordered list of section views that make up one article screen.
 * buildArticleSections reads the feature flags and the per-article ad settings, picks one fixed
 * layout from the first matching content case, and fills it through the private create helpers,
 * each of which returns null when its feature is off. Nulls and sections the content cannot fill
 * are then dropped. Client module containers are spliced in after anchor sections by
 * insertModuleContainers, and in multi-ads mode the slot-driven views are appended last. The web
 * view built up front is shared by every layout and is also the anchor for the after-body modules.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import androidx.core.widget.NestedScrollView
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleReloadClickListener
import com.valsatec.article.ui.slideshow.carousel.ArticleCarouselView
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.InArticleModulePlacementUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.ArticleView
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.view.rubix.ArticleWebViewWithFloatingModules
import com.valsatec.article.ui.view.sections.relatedstories.ArticleRecirculationStoriesComposeView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.viewmodel.SlotInfo

/**
 * Holds no fields, so each call to buildArticleSections creates fresh view instances bound to the
 * given context, and nothing carries over between articles.
 */
object ArticleSectionsBuilder {

    /**
     * Returns a new list that is a copy of sections with one ClientModuleContainer per usable
     * module placed directly after anchorView, keeping the modules in their given order. For
     * example, sections [Header, WebView, Stories] with anchor WebView and modules [m1, m2] gives
     * [Header, WebView, m1, m2, Stories]. When modules is null or empty, or the anchor is null or
     * absent, the copy comes back unchanged. If the anchor appears twice, insertion follows the
     * first occurrence.
     */
    private fun insertModuleContainers(context: Context,
                                       modules: List<ArticleModule?>?,
                                       sections: List<ArticleSectionView>,
                                       anchorView: ArticleSectionView?): MutableList<ArticleSectionView> {
        // Null modules and modules with a null id are skipped, so a list holding only such entries
        // adds nothing.
        val moduleContainers = ArrayList<ArticleSectionView>()
        modules?.forEach { module ->
            module?.id?.let { moduleId ->
                moduleContainers.add(ClientModuleContainer(context, moduleType = moduleId))
            }
        }
        // The list is copied so the caller's sections list is never altered; callers reassign the
        // result instead.
        val modifiedSections = ArrayList<ArticleSectionView>(sections)
        if (moduleContainers.isNotEmpty()) {
            // A null anchor and an anchor missing from the list both give -1. That value fails the
            // range check below, so no containers are inserted.
            var location = anchorView?.let { sections.indexOf(it) } ?: -1
            if (location in 0..sections.size) {
                // Inserting at location + 1 places the block right after the anchor. An anchor in
                // the last position appends the block at the end, since that index equals the list
                // size.
                modifiedSections.addAll(location + 1, moduleContainers)
            }
        }
        return modifiedSections
    }

    /**
     * Only the audio feature flag is checked here. Whether the article has any audio is decided
     * later in buildArticleSections, which drops this view when content.audios is empty.
     */
    private fun createPlayerAudioView(context: Context,
                                      config: FeatureConfig,
                                      content: ArticleContent,
                                      audioPlayerId: String?): ArticleSectionView? {
        return if (config.audioConfig.enabled) {
            return ArticlePlayerAudioView(context, articlePlayerId = audioPlayerId)
        } else null
    }

    /**
     * The single GAM ad view is built only when the global flag and the per-article flag are both
     * on and multi-ads mode is off. In multi-ads mode the GAM views come from the slot list at the
     * end of buildArticleSections instead, so this returns null there.
     */
    private fun createGamAdView(config: FeatureConfig,
                                context: Context,
                                onSMAdShown: (Boolean) -> Unit,
                                articleContent: ArticleContent,
                                adConfig: AdsConfigPerArticle?): ArticleSectionView? {
        return if (config.adsConfig.gamAdEnabled && adConfig != null
            && adConfig.gamAdEnabled && !config.multiAdsEnabled
        ) {
            val gamAdsView = ArticleGamAdView(context, onSMAdShown = onSMAdShown)
            // The ad initializer is posted 10 ms later rather than run now, so it executes on a
            // later pass of the view's message queue, after the view has been created and
            // returned.
            gamAdsView.postDelayed(MideMexAdInitializer(
                gamAdsView, config, articleContent
            ), 10)
            gamAdsView
        } else null
    }

    /**
     * A pencil ad needs the global flag, a non-null per-article config with both adsEnabled and
     * pencilAdEnabled set, and no header upsell. It is also withheld when
     * ViewUtils.disableGeminiAdsForY4C is true for this content. A failed check returns null, and
     * the caller's list simply skips it.
     */
    private fun createPencilAdView(config: FeatureConfig,
                                   hasHeaderUpsell: Boolean,
                                   content: ArticleContent,
                                   context: Context,
                                   adConfig: AdsConfigPerArticle?,
                                   defaultLayout: Boolean): ArticlePencilAdView? {
        return if (config.adsConfig.pencilAdEnabled && adConfig != null
            && adConfig.adsEnabled && adConfig.pencilAdEnabled
            && !hasHeaderUpsell && !ViewUtils.disableGeminiAdsForY4C(content, config)
        ) {
            val pencilAdsView = ArticlePencilAdView(context)
            // Ad placement is set up immediately from the content's ad metadata, unlike the GAM
            // and MideMex views, which initialize through a delayed post.
            pencilAdsView.initAdPlacement(config, content.adMeta)
            pencilAdsView
        } else null
    }

    /**
     * Builds one recirculation block for the given module id. The view is returned only when the
     * id is one of the three known story module types and that type's own feature flag is enabled.
     * An unknown id, or a disabled type, yields null.
     */
    private fun createStoriesView(config: FeatureConfig,
                                  context: Context,
                                  articleViewConfig: ArticleViewConfig,
                                  moduleId: String,
                                  storiesAdEnabled: Boolean): ArticleSectionView? {
        // && binds tighter than ||, so each id is paired only with its own enabled flag. For
        // example, "MODULE_TYPE_RELATED_STORIES" is decided by recirculationStoriesConfig alone.
        return if (moduleId == "MODULE_TYPE_READ_MORE_STORIES" && config.readMoreStoriesConfig.enabled ||
            moduleId == "MODULE_TYPE_RELATED_STORIES" && config.recirculationStoriesConfig.enabled ||
            moduleId == "MODULE_TYPE_ADDITIONAL_STORIES" && config.additionalStoriesConfig.enabled
        ) {
            // The Compose and the classic view receive the same inputs under different parameter
            // names. Switching the flag changes the implementation, not which modules or ads are
            // requested.
            if (config.composeUIForRelatedStoriesSection) {
                ArticleRecirculationStoriesComposeView(
                    context = context,
                    moduleId = moduleId,
                    shouldShowAds = storiesAdEnabled,
                    articleViewConfig = articleViewConfig
                )
            } else {
                ArticleRecirculationStoriesView(
                    context = context,
                    moduleType = moduleId,
                    adsEnabled = storiesAdEnabled,
                    viewConfig = articleViewConfig
                )
            }
        } else null
    }

    /**
     * Unlike the other helpers, this never returns null. The caller always gets one of the two
     * views in this slot.
     */
    private fun createXRayOrTickerView(config: FeatureConfig,
                                       articleContent: ArticleContent,
                                       context: Context): ArticleSectionView {
        // The x-ray view needs both its flag and at least one entity. A null or empty entity list
        // falls back to the stock ticker container even when x-ray is enabled.
        return if (config.xRayConfig.enabled && !articleContent.entities.isNullOrEmpty()) {
            val xRaySectionView = ArticleXRaySectionView(context)
            xRaySectionView.initModule(config.xRayConfig)
            xRaySectionView
        } else ArticleStockTickerViewContainer(context)
    }

    /**
     * The returned list is the final top-to-bottom order of sections. The scrollView parameter is
     * not read; the nested scroll view for MideMex ads comes from scrollViewDelegate instead. The
     * slots list is consulted only when multiAdsEnabled is on.
     */
    fun buildArticleSections(
        context: Context,
        articleViewConfig: ArticleViewConfig,
        scrollView: NestedScrollView?,
        onSMAdShown: (Boolean) -> Unit,
        content: ArticleContent,
        playerId: String?,
        audioPlayerId: String?,
        articleReloadClickListener: IArticleReloadClickListener?,
        scrollViewDelegate: ArticleView.ScrollViewDelegate,
        inlinePCECallback: (InlinePCEActions) -> Unit,
        adsConfigPerArticle: AdsConfigPerArticle?,
        slots: List<SlotInfo>): List<ArticleSectionView> {
        val config = articleViewConfig.featureConfig
        // The header upsell counts as present only when the feature flag is on and the module
        // provider reports it can handle this content. When it is present, createPencilAdView
        // withholds the pencil ad.
        val hasHeaderUpsell = config.articleUpsellConfig.headerUpsellEnabled && ModuleProvider.canModuleHandleData(
            "MODULE_TYPE_ARTICLE_HEADER_UPSELL", context, content
        )

        // One MideMex ad view is shared by every layout. It is built when the content is not
        // excluded by disableGeminiAdsForY4C, and when either the MideMex ad or the
        // external-article waterfall ad is enabled both globally and per article. Multi-ads mode
        // must be off. Because of that last condition, this is always null in multi-ads mode.
        val externalArticleSMAdView = if (!ViewUtils.disableGeminiAdsForY4C(content, config) &&
            (((config.adsConfig.mideMexAdEnabled && adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.mideMexAdEnabled) ||
                    // here for external articles we show waterfall ad
                    (config.adsConfig.externalArticleWaterfallAd && adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.waterfallAdEnabled))
                    && !config.multiAdsEnabled)
        ) {
            val smAdView = ArticleMideMexAdView(
                context,
                nestedScrollView = scrollViewDelegate.getNestedScrollViewRef().get(),
                onSMAdShown = onSMAdShown
            )
            // The same 10 ms deferred initialization is used as for the GAM ad view.
            smAdView.postDelayed(
                MideMexAdInitializer(
                    smAdView,
                    config,
                    content
                ), 10
            )
            smAdView
        } else null

        val isRubixEnabled = InArticleModulePlacementUtils.isRubixEnabled(config)
        // Both web view variants take the same constructor arguments and are initialized before
        // being placed in any layout. The Rubix choice also decides below whether after-ad modules
        // are inserted.
        val articleWebView: ArticleWebView = if (isRubixEnabled) {
            ArticleWebViewWithFloatingModules(
                context,
                articleReloadClickListener,
                inlinePCECallback,
                scrollViewDelegate
            ).apply {
                initialize()
            }
        } else {
            ArticleWebView(
                context,
                articleReloadClickListener,
                inlinePCECallback,
                scrollViewDelegate
            ).apply {
                initialize()
            }
        }

        // The conditions are tested in order and only the first match applies. Creator content
        // therefore wins over the sports redesign and prestige layouts, and the sports prestige
        // case must stay above the plain sports case. Each list may hold nulls from disabled
        // helpers; those are removed in the filtering step below.
        val sections: List<ArticleSectionView?> = when {
            // Creator content whose ViewUtils.isContentFullViewPort check passes gets the
            // full-viewport prestige header, which, unlike the standard header, is given the
            // scroll delegate.
            ViewUtils.isCreatorContent(content, config) && ViewUtils.isContentFullViewPort(content) ->
                listOf(
                    ArticlePrestigeHeaderFullViewPort(context = context, scrollViewDelegate = scrollViewDelegate),
                    ArticleCaptionView(context),
                    ArticlePrestigeBylineView(context),
                    if (content.commerceArticleType.isNullOrBlank()) {
                        // In both creator layouts the pencil ad appears only when
                        // commerceArticleType is null or blank, so commerce articles never show it
                        // there.
                        createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false)
                    } else null,
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    ArticleY4CAuthorBio(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            ViewUtils.isCreatorContent(content, config) ->
                listOf(
                    ArticlePrestigeHeaderStandardView(context),
                    ArticleCaptionView(context),
                    ArticlePrestigeBylineView(context),
                    if (content.commerceArticleType.isNullOrBlank()) {
                        createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false)
                    } else null,
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    ArticleY4CAuthorBio(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            // The sports layouts put the video player above the header. A non-video article still
            // loses that player in the filter below.
            config.sportsRedesignEnabled && ViewUtils.isContentPrestige(content) ->
                listOf(
                    ArticlePlayerVideoView(context, experienceType = config.videoConfig.experienceType, articlePlayerId = playerId, featureConfig = config),
                    ArticlePrestigeHeaderStandardView(context),
                    ArticlePrestigeBylineView(context),
                    createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    AuthorDescriptionView(context),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            // Here the header upsell container is added only when hasHeaderUpsell is true. The
            // pencil ad that follows is then null, because createPencilAdView rejects header
            // upsell.
            config.sportsRedesignEnabled ->
                listOf(
                    ArticlePlayerVideoView(context, experienceType = config.videoConfig.experienceType, articlePlayerId = playerId, featureConfig = config),
                    ArticleHeaderView(context),
                    ArticlePrestigeBylineView(context),
                    if (config.articleUpsellConfig.headerUpsellEnabled && hasHeaderUpsell) {
                        ArticleHeaderUpsellContainer(context)
                    } else null, createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            config.prestigeEnabled && ViewUtils.isContentPrestigeStandard(content) ->
                listOf(
                    ArticlePrestigeHeaderStandardView(context),
                    ArticlePrestigeBylineView(context),
                    createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false),
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            config.prestigeEnabled && ViewUtils.isContentPrestigeFullViewPort(content) ->
                listOf(
                    ArticlePrestigeHeaderFullViewPort(context = context, scrollViewDelegate = scrollViewDelegate),
                    ArticleCaptionView(context),
                    ArticlePrestigeBylineView(context),
                    createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, false),
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            // The 360 layout leads with the 360 image. That image is removed later for video and
            // slideshow articles, and for articles with no image URL.
            config.format360Enabled && content.is360() ->
                listOf(
                    Article360ImageView(context),
                    ArticlePlayerVideoView(context, experienceType = config.videoConfig.experienceType, articlePlayerId = playerId, featureConfig = config),
                    Article360HeaderView(context),
                    createXRayOrTickerView(config, content, context),
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    if (config.summaryModeEnabled) ArticleSummaryView(context) else null,
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
            else ->
                listOf(
                    ArticlePlayerVideoView(context, experienceType = config.videoConfig.experienceType, articlePlayerId = playerId, featureConfig = config),
                    ArticleHeaderView(context),
                    createXRayOrTickerView(config, content, context),
                    if (config.articleUpsellConfig.headerUpsellEnabled && hasHeaderUpsell) {
                        // Only the default layout passes true as the final pencil ad argument;
                        // every other layout passes false.
                        ArticleHeaderUpsellContainer(context)
                    } else null, createPencilAdView(config, hasHeaderUpsell, content, context, adsConfigPerArticle, true),
                    if (config.showCarouselView) ArticleCarouselView(context, featureConfig = config) else null,
                    createPlayerAudioView(context, config, content, audioPlayerId),
                    if (config.summaryModeEnabled) ArticleSummaryView(context) else null,
                    articleWebView,
                    ArticleExternalButtonView(context),
                    createGamAdView(config, context, onSMAdShown, content, adsConfigPerArticle),
                    externalArticleSMAdView,
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_RELATED_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.relatedStoriesAdEnabled),
                    createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_ADDITIONAL_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.additionalStoriesAdEnabled)
                )
        }

        // The filtering drops null entries plus any section the content cannot fill. The video
        // player is kept only for VIDEO articles, the audio player only when audios exist, and the
        // summary only when summaries exist. The external button stays only for external articles.
        // For example, a standard text article with no audio keeps neither the video player nor
        // the audio view.
        val definedSections = sections.filterNotNull().filterNot {
            (it is Article360ImageView && (content.type == ArticleType.VIDEO || content.type == ArticleType.SLIDE_SHOW || ContentUtils.getArticleImageUrl(
                content
            ).isEmpty())) ||
                    (it is ArticlePlayerVideoView && content.type != ArticleType.VIDEO) ||
                    (it is ArticlePlayerAudioView && content.audios.isEmpty()) ||
                    (it is ArticleSummaryView && content.summaries.isEmpty()) ||
                    (it is ArticleExternalButtonView && !ContentUtils.isExternalArticle(content))
        }.toMutableList()

        // Adding Client Modules
        var definedSectionsWithClientModules: MutableList<ArticleSectionView> = insertModuleContainers(context, config.extraModulesConfig?.afterBodyModules,
            definedSections, articleWebView)

        // After-ad modules are anchored on the shared MideMex ad view and are skipped with Rubix
        // enabled. They are also never placed when that view is null, which includes all of
        // multi-ads mode.
        if (!isRubixEnabled) {
            definedSectionsWithClientModules = insertModuleContainers(context, config.extraModulesConfig?.afterAdModules, definedSectionsWithClientModules,
                externalArticleSMAdView)
        }

        // Slot views are appended after everything else, in slot order. An articleModule value
        // other than the three handled below adds nothing. With multi-ads mode off, or with no
        // slots, this block is skipped entirely.
        if (config.multiAdsEnabled && slots.size > 0) {
            slots.forEach { slotInfo ->
                when (slotInfo.articleModule) {
                    "gamAd" -> {
                        // GAM slot views call initAdPlacement immediately, unlike the single GAM
                        // view built by createGamAdView, which initializes through a delayed post.
                        val adsView = ArticleGamAdView(context, onSMAdShown = onSMAdShown)
                        ViewUtils.logDebug("ViewLoadTime", "Gam Ads init")
                        adsView.initAdPlacement(
                            config,
                            content
                        )
                        definedSectionsWithClientModules.add(adsView)
                    }
                    "smAd" -> {
                        // Each "smAd" slot gets its own MideMex ad view with the same 10 ms
                        // deferred initialization as the shared one. Several such slots produce
                        // several views.
                        val smAdView = ArticleMideMexAdView(
                            context,
                            nestedScrollView = scrollViewDelegate.getNestedScrollViewRef().get(),
                            onSMAdShown = onSMAdShown
                        )
                        smAdView.postDelayed(
                            MideMexAdInitializer(
                                smAdView,
                                config,
                                content
                            ), 10
                        )
                        definedSectionsWithClientModules.add(smAdView)
                    }
                    "moreStories" -> {
                        // The read-more block is added only when createStoriesView returns a view,
                        // so a disabled read-more feature leaves this slot empty.
                        createStoriesView(config, context, articleViewConfig, "MODULE_TYPE_READ_MORE_STORIES", adsConfigPerArticle != null && adsConfigPerArticle.adsEnabled && adsConfigPerArticle.readMoreStoriesAdEnabled)?.let { ugcStoryView ->
                            definedSectionsWithClientModules.add(ugcStoryView)
                        }
                    }
                }
            }
        }

        // The returned list is mutable and may contain the same web view instance that the module
        // insertion used as its anchor.
        return definedSectionsWithClientModules
    }
}
