/*
 * Embeds a settings module view in an article section, shown only when the content's
 * notificationsUpSellInfo is enabled and has items. bind builds tracking parameters, gets the
 * module view from ModuleProvider, adds it as a child, and grows this container to the module's
 * measured height, either at once or after the next layout. loggedCount is state shared by the
 * visibility callbacks, which log one section impression and one view per settings item.
 * SettingsModuleActionListener holds the container weakly, adds tracking data to module events and
 * forwards them to the article action listener.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.valsatec.android.module.modulesdk.ModuleProvider
import com.valsatec.android.module.modulesdk.config.ModuleConfig
import com.valsatec.android.module.modulesdk.config.UserAgentConfig
import com.valsatec.android.module.modulesdk.ModuleEvent
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.module.settings.SettingsInfo
import com.valsatec.article.ui.module.settings.SettingsItem
import com.valsatec.article.ui.module.settings.SettingsModuleController
import com.valsatec.article.ui.module.settings.SettingsModuleView
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ViewTrackingHelper
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

class ArticleSettingsViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Holds the view returned by ModuleProvider, or null if that result is not a View. updateView
     * refreshes it only when it is a SettingsModuleView.
     */
    private var moduleView: View? = null
    /**
     * Kept as a field so that it exists as long as the container needs it. onDestroy clears it.
     */
    private var actionListener: SettingsModuleActionListener? = null
    private val viewTrackingHelper by lazy { ViewTrackingHelper() }
    /**
     * Counts the items already logged in the current fully visible pass. Scrolling down, it is the
     * index of the next item to log. Scrolling up, that index is itemsSize - loggedCount - 1. Both
     * directions share this one counter.
     */
    private var loggedCount = 0
    /**
     * Holds -1 until bind runs, and bind stores 0 when given null. It is written as "mpos" as
     * stored, without the +1 that bind applies to mPos.
     */
    private var sectionIndex: Int = -1

    /**
     * When notificationsUpSellInfo is null, neither branch runs and visibility stays as it was.
     */
    override fun updateView(content: ArticleContent) {
        super.updateView(content)

        content.notificationsUpSellInfo?.apply {
            if (enabled && items.isNotEmpty()) {
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                (moduleView as? SettingsModuleView)?.updateSettingsModuleView(items)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Creates a new listener, module view and child on each call. Resizing depends on the module
     * view having been measured.
     */
    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // Returns early on disabled or empty info, so no listener or module view is created. A
        // null info does not return here, and the section is shown.
        content.notificationsUpSellInfo?.apply {
            if (!enabled || items.isEmpty()) {
                visibility = View.GONE
                return
            }
        }
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        this.sectionIndex = sectionIndex ?: 0

        // The weak reference lets the container be collected while the module still holds this
        // listener.
        actionListener = SettingsModuleActionListener(WeakReference(this))

        val params = ArticleTrackingUtils.getModuleTrackingParams(
            articleViewConfig.additionalTrackingParams
        ) .apply {
            // mPos is 1-based: sectionIndex 2 gives "3". It is set only when sectionIndex is
            // non-null.
            sectionIndex?.let { mPos((it + 1).toString()) }
            customParam("pstaid", content.uuid)
            customParam("pct", StringUtils.reportedType(content))
        }

        // The cast to View yields null for any other result, and the following block is then
        // skipped.
        moduleView = ModuleProvider.getModuleView(
            "MODULE_TYPE_SETTINGS",
            context,
            content.notificationsUpSellInfo,
            moduleActionListener = actionListener,
            moduleTrackingParameters = params
        ) as? View
        moduleView?.let { view ->
            addView(
                view, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
            )

            // When the container is laid out and has no pending layout, measuredHeight is current
            // and can be compared now. The height only grows. For example, a 0 px container with a
            // 240 px module gets height 240. Assigning layoutParams makes the view lay out again.
            if (ViewCompat.isLaidOut(this@ArticleSettingsViewContainer) && !isLayoutRequested) {
                if (measuredHeight < view.measuredHeight) {
                    (layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"))
                        .apply {
                            height = view.measuredHeight
                            this@ArticleSettingsViewContainer.layoutParams = this
                        }
                }
            } else {
                // Otherwise the comparison waits for the next layout pass, when measured heights
                // are available.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first means the height check runs once per bind
                        // and is not repeated on later layouts.
                        v.removeOnLayoutChangeListener(this)
                        if (measuredHeight < view.measuredHeight) {
                            (layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams"))
                                .apply {
                                    height = view.measuredHeight
                                    this@ArticleSettingsViewContainer.layoutParams = this
                                }
                        }
                    }
                })
            }
        }
    }

    /**
     * Sets up SettingsModuleController for the settings module type only when the info is enabled
     * and has items. Nothing from the call is stored here.
     */
    fun initModule(settingsInfo: SettingsInfo) {
        if (settingsInfo.enabled && settingsInfo.items.isNotEmpty()) {
            SettingsModuleController.init(
                context,
                mapOf(Pair("MODULE_TYPE_SETTINGS", ModuleConfig.Builder()
                    .userAgentConfig(UserAgentConfig("Article SDK", "10.5.5"))
                    .build()))
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Tracking starts on attach and stops on detach, so it is active only while the view is in
        // a window.
        viewTrackingHelper.startVisibilityTracking(this)
    }

    override fun onDetachedFromWindow() {
        viewTrackingHelper.stopVisibilityTracking()
        super.onDetachedFromWindow()
    }

    /**
     * Drops the field reference before the superclass cleanup runs.
     */
    override fun onDestroy() {
        actionListener = null
        super.onDestroy()
    }

    /**
     * Logs only when the info is NotificationSettings with at least one item.
     * additionalTrackingParams is merged after "mpos", so a key in it replaces that value.
     */
    override fun onReportImpression() {
        content?.let { articleContent ->
            (articleContent.notificationsUpSellInfo as? SettingsInfo.NotificationSettings)?.items?.takeIf { it.isNotEmpty() }?.let { _ ->
                ArticleTrackingUtils.logArticleSettingsView(
                    articleContent.uuid,
                    articleContent.requestId,
                    StringUtils.reportedContentType(articleContent),
                    hashMapOf("mpos" to sectionIndex.toString()).apply {
                        putAll(additionalTrackingParams)
                    }
                )
            }
        }
    }

    override fun onScreenVisibilityChange(visibilityPercent: Float, scrollingDown: Boolean) {
        // Anything below 1 percent counts as off screen. The counter resets so that items are
        // logged again on the next pass.
        if (visibilityPercent < 1f) {
            loggedCount = 0
            return
        }

        content?.let { articleContent ->
            val itemsSize = (articleContent.notificationsUpSellInfo as? SettingsInfo.NotificationSettings)?.items?.size ?: 0
            if (itemsSize == 0) return@let
            // Integer division spreads 90 percent over the items. For example, 3 items give a step
            // of 30 and 4 items give 22. With more than 90 items the step is 0, so every threshold
            // passes.
            val step = 90 / itemsSize; // 10 is approximated visibility percentage for: 100 - visibility as scrolling down, 0 + visibility as scrolling up
            if (visibilityPercent >= step) {
                if (scrollingDown) {
                    for (i in 0 until itemsSize) {
                        // Scrolling down, item i logs when it is next in order and (i+1)*step is
                        // at most visibility + 10. For example, with a step of 30 and 50 percent
                        // visible, i=0 passes (30 <= 60) and i=1 passes (60 <= 60), but i=2 fails
                        // (90 <= 60). Because loggedCount rises inside the loop, several items can
                        // log in one call.
                        if (i == loggedCount && ((i + 1) * step) <= (visibilityPercent + (100 - 90))) {
                            loggedCount++
                            logCategoryView(i)
                        }
                    }
                } else {
                    // Scrolling up, items log from the last one without the 10-point slack. For
                    // example, with 3 items, a step of 30 and 65 percent visible, i=2 passes (30
                    // <= 65) and i=1 passes (60 <= 65), but i=0 fails (90 <= 65).
                    for (i in itemsSize - 1 downTo 0) {
                        if (i == itemsSize - loggedCount - 1 && ((itemsSize - i) * step) <= visibilityPercent) {
                            loggedCount++
                            logCategoryView(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers reach this only after the same cast returned a non-empty list, and they pass an
     * index below its size. cpos is 1-based, and pos is always "1".
     */
    private fun logCategoryView(index: Int) {
        content?.let { articleContent ->
            val params = hashMapOf("mpos" to sectionIndex.toString(),
                "cpos" to (index + 1).toString(), "pos" to "1").apply {
                putAll(additionalTrackingParams)
            }
            ArticleTrackingUtils.logArticleSettingsCategoryView(articleContent.uuid, articleContent.requestId,
                (articleContent.notificationsUpSellInfo as? SettingsInfo.NotificationSettings)!!.items[index].id,
            StringUtils.reportedContentType(articleContent),
                params)
        }
    }

    /**
     * Each event is enriched and then forwarded. Events arriving after the container has been
     * collected are dropped by the null check on hostRef.
     */
    class SettingsModuleActionListener(val hostRef: WeakReference<ArticleSettingsViewContainer>) : IModuleViewActionListener {
        override fun onModuleEvent(eventInfo: IModuleEventInfo) {
            hostRef.get()?.apply {
                // combine additional tracking params from the module
                val combinedTrackingParams = articleViewConfig?.additionalTrackingParams?.toMutableMap() ?: hashMapOf()
                // The module's tracking params are added last, so they replace article params that
                // share a key.
                eventInfo.trackingParams?.let {
                    combinedTrackingParams.putAll(it)
                }
                // The depth reported as pl2 is one more than the current view stack depth.
                val pl2 = ArticleTrackingUtils.getCurrentViewStackDepth(articleViewConfig?.additionalTrackingParams) + 1

                // create the new event info wrapper
                val wrapper = object : IModuleEventInfo {
                    // Each getter reads the original eventInfo at the moment it is accessed.
                    override val viewContext: Context
                        get() = eventInfo.viewContext
                    override val event: ModuleEvent
                        get() = eventInfo.event
                    override val subEvent: String
                        get() = eventInfo.subEvent
                    override val moduleType: String
                        get() = eventInfo.moduleType
                    override val eventData: Any?
                        get() {
                            return eventInfo.eventData.let { data ->
                                if (data is SettingsItem) {
                                    // A SettingsItem is copied with the article uuid as its
                                    // origin, or an empty string when there is no content. The
                                    // item's own additionalInfo is put after the origin, so it
                                    // wins on a key clash.
                                    val additionalInfoMapWithOrigin =
                                        hashMapOf("notification_settings_toggle_origin_key" to (content?.uuid ?: "")).apply {
                                            putAll(data.additionalInfo)
                                        }
                                    data.copy(additionalInfo = additionalInfoMapWithOrigin)
                                } else {
                                    data
                                }
                            }
                        }
                    override val trackingParams: Map<String, String>
                        get() {
                            // Each read builds a fresh ordered map, and pl2 set last replaces any
                            // pl2 from the combined params.
                            val newTrackingParams = LinkedHashMap<String, String>()
                            newTrackingParams.putAll(combinedTrackingParams)
                            newTrackingParams.put("pl2", pl2.toString())
                            return newTrackingParams
                        }
                }

                // A header call-to-action tap is logged with cpos and pos of "1" before the event
                // is forwarded. Other sub-events are forwarded without a log.
                if ("settingsModuleHeaderCTAEvent" == eventInfo.subEvent) {
                    val params = hashMapOf("mpos" to sectionIndex.toString(),
                        "cpos" to "1", "pos" to "1")
                        .apply {
                            putAll(additionalTrackingParams)
                        }
                    content?.let {
                        ArticleTrackingUtils.logArticleSettingsTap(it.uuid, it.requestId,
                            StringUtils.reportedContentType(content),
                            params
                        )
                    }
                }

                // call the original listener with the enriched info wrapper
                articleActionListener?.get()?.onModuleEvent(wrapper)
            }
        }
    }
}
