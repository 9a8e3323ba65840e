/*
 * Shows a notification upsell as a Compose section inside an article and reports its impressions,
 * visibility and button taps to tracking. `bind` builds the tracking params, picks the upsell
 * config and either renders it or hides the view. `onResume` reloads the item through the upsell
 * callback and re-renders or collapses. A tap runs from the Compose view through
 * `updateNotificationState` into the nested listener, which logs it and forwards a wrapped event
 * to the article listener.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.NotificationUpsellModuleConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkComposeBinding
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.module.settings.SettingsItem
import com.valsatec.article.ui.module.upsell.NotificationUpsellModuleEventInfo
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.view.sections.compose.ArticleComposeNotificationUpsellView
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

internal class ArticleNotificationUpsellContainer @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleSectionView(context, attr, defStyleAttr) {
    private val binding = ArticleUiSdkComposeBinding.inflate(LayoutInflater.from(context), this)
    private var moduleActionListener: IModuleViewActionListener? = null
    /**
     * Stays -1 until `bind` runs; `bind` stores a null index as 0.
     */
    private var sectionIndex = -1
    /**
     * Guards the category-view log so it fires at most once per instance; nothing here resets it.
     */
    private var categoryViewLogged = false

    /**
     * Built on first use, so a container that is never attached or collapsed never creates it.
     */
    private val viewTrackingHelper by lazy { ViewTrackingHelper() }

    companion object

    /**
     * Holds the container only weakly, so a pending listener does not keep the view alive; events
     * that arrive after the host is collected are dropped.
     */
    class NotificationModuleActionListener(
        val hostRef: WeakReference<ArticleNotificationUpsellContainer>
    ) : IModuleViewActionListener {
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            hostRef.get()?.let { host ->
                val additionalTrackingParams = host.additionalTrackingParams
                // Merges the event's own tracking params (none when null) into the map read from
                // the host before the depth and click params are derived.
                additionalTrackingParams.putAll(eventInfo.trackingParams ?: emptyMap())
                // The new depth is one past the current stack depth, e.g. a depth of 2 gives pl2
                // "3".
                val pl2 = ArticleTrackingUtils.getCurrentViewStackDepth(host.additionalTrackingParams) + 1
                host.moduleActionListener =
                    NotificationModuleActionListener(WeakReference(host))

                // Delegates everything to the incoming event except the event data and tracking
                // params, which carry host-specific values.
                val moduleEventInfo = object : IModuleEventInfo by eventInfo {
                    override fun getModuleType() = eventInfo.moduleType
                    override fun getEventData(): Any? {
                        val origin = host.content?.uuid ?: ""
                        val pasKey = "notification_upsell_toggle_origin_key"
                        val additionalInfo = hashMapOf(pasKey to origin)

                        // For an Upsell payload, the data's own `additionalInfo` is applied after
                        // the origin entry, so it wins on a key clash; any other payload becomes
                        // null.
                        return when (val data = eventInfo.eventData) {
                            is NotificationUpsellModuleConfig.Upsell -> {
                                additionalInfo.putAll(data.additionalInfo)
                                data.copy(additionalInfo = additionalInfo)
                            }
                            else -> null
                        }
                    }

                    // Builds a fresh map on each call, and pl2 overwrites any pl2 that came in
                    // with the additional params.
                    override fun getTrackingParams(): MutableMap<String, String> {
                        val trackingParams = mutableMapOf<String, String>()
                        trackingParams.putAll(additionalTrackingParams)
                        trackingParams["pl2"] = pl2.toString()
                        return trackingParams
                    }

                    override fun getEvent() = eventInfo.event
                    override fun getSubEvent() = eventInfo.subEvent
                    override fun getViewContext() = eventInfo.viewContext
                }

                // Only the CTA sub-event logs a settings tap; cpos and pos are fixed at "1", and
                // host params added afterwards override mpos, cpos or pos if they contain those
                // keys.
                if (eventInfo.subEvent == "notificationUpsellModuleButtonCtaEvent") {
                    val params = hashMapOf(
                        "mpos" to host.sectionIndex.toString(),
                        "cpos" to "1",
                        "pos" to "1"
                    )
                    params.putAll(host.additionalTrackingParams)
                    host.content?.let { content -> ArticleTrackingUtils.logArticleSettingsTap(content.uuid, content.requestId, params) }
                }
                // Forwards the wrapped event only while the article listener is still referenced.
                host.articleActionListener?.get()?.onModuleEvent(moduleEventInfo)
            }
        }
    }

    /**
     * Logs a settings view only when module data exists, reports available data, and content is
     * set.
     */
    override fun onReportImpression() {
        content?.notificationsModuleData?.takeIf {
            it.dataIsAvailable()
        }?.let {
            content?.let { content ->
                val additionalParams = hashMapOf("mpos" to sectionIndex.toString()).apply {
                    putAll(additionalTrackingParams)
                }
                ArticleTrackingUtils.logArticleSettingsView(content.uuid, content.requestId, StringUtils.reportedContentType(content), additionalParams)
            }
        }
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        super.onScreenVisibilityChange(visibilityPercent, scrollingDown)

        // Counts as visible only at exactly 100 percent, so a partly shown module never logs.
        val isModuleVisible = visibilityPercent == 100f

        if (isModuleVisible && !categoryViewLogged) {
            content?.let {
                val additionalParams = hashMapOf("mpos" to sectionIndex.toString(), "cpos" to "1", "pos" to "1").apply {
                    putAll(additionalTrackingParams)
                }
                // A missing upsell id is logged as an empty string.
                ArticleTrackingUtils.logArticleSettingsCategoryView(it.uuid, it.requestId, it.notificationsModuleData?.upsellData?.id ?: "", StringUtils.reportedContentType(it), additionalParams)
            }
            categoryViewLogged = true
        }
    }
    override fun onResume() {
        super.onResume()
        val itemId = uuid
        launch {
            // Looks the item up by the view's uuid, or by an empty string when that is null; a
            // null result collapses the section and clears its data.
            val item = content?.notificationsModuleData?.upsellCallback?.getModuleItem(itemId ?: "")
            if (item == null) {
                collapseContainer()
                content?.notificationsModuleData = null
            } else {
                // A SettingsItem is converted into a config; the item is re-rendered only if the
                // result is a NotificationUpsellModuleConfig with available data, and every other
                // result collapses the section.
                val config = if (item is SettingsItem) createUpsellConfig(item) else item
                if (config is NotificationUpsellModuleConfig) {
                    content?.notificationsModuleData = config
                    if (config.dataIsAvailable()) {
                        binding.composeHeader.disposeComposition()
                        setContent(config)
                        // Returning here skips the collapse below.
                        return@launch
                    }
                }
                collapseContainer()
            }
        }
        // Runs once `launch` returns, without waiting for the coroutine, which sets new content
        // later if it finds usable data.
        binding.composeHeader.disposeComposition()
    }

    private fun collapseContainer() {
        // Shrinks the view to zero size and stops tracking and its other work before asking a
        // floating host to re-layout.
        updateOrCreateLayoutParams(width = 0, height = 0)
        viewTrackingHelper.stopVisibilityTracking()
        onDestroy()
        // The listener is notified only for a floating module whose measured height is still
        // greater than the new, non-negative layout height.
        if (floatingModuleState != FloatModuleState.NOT_FLOAT_MODULE
            && viewUpdateListener != null
            && measuredHeight > layoutParams.run { height }
            && layoutParams.run { height } >= 0
        ) {
            // collapse the floating module
            viewUpdateListener?.onViewUpdate()
        }
    }

    private fun setContent(notificationUpsellConfig: NotificationUpsellModuleConfig) {
        binding.composeHeader.apply {
            // Keeps the composition until the view tree's lifecycle is destroyed, rather than
            // disposing it on detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                ArticleComposeNotificationUpsellView(notificationUpsellConfig) {
                    // A button tap in the Compose view ends up as a CTA module event.
                    updateNotificationState()
                }
            }
        }
    }

    /**
     * Start and stop of visibility tracking are paired with attach and detach.
     */
    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // The stored index is zero-based and used as-is for mpos in the tap and view logs; the
        // module params below get the one-based value, e.g. index 2 gives mPos "3".
        this.sectionIndex = sectionIndex ?: 0
        val additionalParams = ArticleTrackingUtils.getModuleTrackingParams(articleViewConfig.additionalTrackingParams)
        sectionIndex?.let { pos -> additionalParams.mPos((pos + 1).toString()) }
        additionalParams.customParam("pstaid", content.uuid)
        additionalParams.customParam("pct", StringUtils.reportedType(content))
        this@ArticleNotificationUpsellContainer.additionalTrackingParams = additionalParams.build()

        // Needs to be set before any tap, or `updateNotificationState` has nothing to dispatch to.
        moduleActionListener = NotificationModuleActionListener(WeakReference(this@ArticleNotificationUpsellContainer))

        // When upsell info has items, the first one replaces any existing module data.
        if (!content.notificationsUpSellInfo?.items.isNullOrEmpty()) {
            content.notificationsUpSellInfo?.items?.firstOrNull()?.let { item ->
                content.notificationsModuleData = createUpsellConfig(item)
            }
        }

        // The section is shown only when upsell data exists and `isSubscribedTo` is exactly false;
        // otherwise it is GONE.
        var isInitialized = false
        if (content.notificationsModuleData != null && content.notificationsModuleData?.upsellData != null) {
            isInitialized = content.notificationsModuleData?.upsellData?.isSubscribedTo == false
        }

        if (isInitialized) {
            setContent(content.notificationsModuleData!!)
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Fills in the title, body and subscribed texts from string resources using the item's title,
     * and copies the subscribed state from `isChecked`.
     */
    fun createUpsellConfig(item: SettingsItem): NotificationUpsellModuleConfig {
        val featureConfig = articleViewConfig?.featureConfig
        val notificationUpsellBuilder = NotificationUpsellModuleConfig.Builder()
        val upsellItem = NotificationUpsellModuleConfig.Upsell(
            id = item.id,
            title = context.getString(R.string.article_ui_sdk_rubix_upsell_title, item.title),
            body = context.getString(R.string.article_ui_sdk_rubix_upsell_body, item.title),
            ctaMessage = context.getString(R.string.article_ui_sdk_rubix_upsell_cta_message),
            isSubscribedTo = item.isChecked,
            subscribeMessage = context.getString(R.string.article_ui_sdk_rubix_upsell_subscried_message, item.title)
        )

        notificationUpsellBuilder.apply {
            upsellData(upsellItem)
            if (featureConfig != null) {
                // The callback is copied only when a feature config exists and defines one, so a
                // config built without it has no `upsellCallback` for `onResume` to call.
                featureConfig.articleUpsellConfig.notificationUpsellModuleConfig.upsellCallback?.let {
                    upsellCallback(it)
                }
            }
        }

        return notificationUpsellBuilder.build()
    }

    /**
     * Does nothing when there is no upsell data; otherwise it reports the same id and title marked
     * as subscribed through the nested listener, which logs the tap and forwards the event.
     */
    private fun updateNotificationState() {
        content?.notificationsModuleData?.upsellData?.let {
            val notificationUpsell = NotificationUpsellModuleConfig.Upsell(
                id = it.id,
                title = it.title,
                isSubscribedTo = true
            )
            moduleActionListener?.onModuleEvent(
                NotificationUpsellModuleEventInfo(
                    notificationUpsell,
                    "notificationUpsellModuleButtonCtaEvent",
                    context
                )
            )
        }
    }
}
