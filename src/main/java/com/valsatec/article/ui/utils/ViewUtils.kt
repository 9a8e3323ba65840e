package com.valsatec.article.ui.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.valsatec.article.ui.BuildConfig
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.viewmodel.ArticleContent

object ViewUtils {

    /** Debug-build logging only. */
    fun logDebug(tag: String, message: String) {
        if (BuildConfig.DEBUG) Log.d(tag, message)
    }

    /** True when part of the view is visible on screen. */
    fun isViewOnScreen(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())

    fun isLandscape(view: View): Boolean =
        view.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getScreenWidth(view: View): Int = view.resources.displayMetrics.widthPixels

    /** True when an ancestor of the view is a ViewPager or ViewPager2. */
    fun isInViewPager(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent is ViewPager || parent is ViewPager2) return true
            parent = parent.parent
        }
        return false
    }

    /** Gives the view the theme's selectable-item ripple as its background. */
    fun addRippleBackground(view: View) {
        val outValue = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    /** Creator (Y4C) content, when the host turned creator content on. */
    fun isCreatorContent(content: ArticleContent?, featureConfig: FeatureConfig): Boolean =
        featureConfig.articleCreatorContentEnabled && content?.isCreatorContent == true

    /** Creator content shows no Gemini ads. */
    fun disableGeminiAdsForY4C(content: ArticleContent?, featureConfig: FeatureConfig): Boolean =
        isCreatorContent(content, featureConfig)

    fun isContentFullViewPort(content: ArticleContent?): Boolean = content?.heroModule?.type == "full_viewport"

    fun isContentPrestige(content: ArticleContent?): Boolean = content?.presentation == "prestige"

    fun isContentPrestigeFullViewPort(content: ArticleContent?): Boolean =
        isContentPrestige(content) && isContentFullViewPort(content)

    fun isContentPrestigeStandard(content: ArticleContent?): Boolean =
        isContentPrestige(content) && !isContentFullViewPort(content)

    /** Debug mode: a label naming the ad creative shown in the section. */
    fun getSMDebugView(context: Context, creativeId: String?): TextView =
        TextView(context).apply {
            text = creativeId ?: ""
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.BLACK)
        }

    /** How much of a view is on screen, in percent of its [totalHeight] (pixels). */
    data class VisibilitySet(
        var visiblePercent: Int,
        var percentAbove: Int,
        var percentBelow: Int,
        var totalHeight: Int
    )
}
