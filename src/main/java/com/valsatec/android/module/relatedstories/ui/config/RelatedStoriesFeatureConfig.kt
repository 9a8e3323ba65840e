/*
 * Gathers the display options for the related stories view (ads, colors, layouts, header look, a
 * delegate and redesign flags) into one immutable value, made either by the constructor with
 * defaults or by the chainable Builder. Builder setters overwrite fields in call order, and one
 * setter also changes two other fields, so call order can change the result.
 */
package com.valsatec.android.module.relatedstories.ui.config

import com.valsatec.android.module.relatedstories.IRelatedStoriesViewDelegate
import com.valsatec.android.module.relatedstories.R
import com.valsatec.android.module.relatedstories.ui.enums.RelatedStoriesCustomViewStyle

/**
 * customViewStyle maps a style key to a color resource id. Its default fills only the background
 * and header icon color keys.
 */
data class RelatedStoriesFeatureConfig (
    val debugMode: Boolean = false,
    val publisherLogosEnabled: Boolean = false,
    val adConfig: RelatedStoriesAdConfig = RelatedStoriesAdConfig(),
    val customViewStyle: HashMap<RelatedStoriesCustomViewStyle, Int> = hashMapOf(Pair(
        RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR,
        R.color.related_stories_module_sdk_background),
        Pair(RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR,
        R.color.related_stories_module_sdk_title_decoration_color)),
    val customStoryLayoutId: Int = R.layout.related_stories_module_sdk_story_item,
    val viewHeaderLabel: String? = "",
    val viewHeaderIconEnabled: Boolean = true,
    val viewDelegate: IRelatedStoriesViewDelegate? = null,
    val headerTheme: RelatedStoryHeaderTheme = RelatedStoryDefaultHeaderTheme,
    val headerDividerRedesign: Boolean = false,
    val sportsCellsRedesign: Boolean = false
){
    /**
     * Each private field starts at the same value as the matching constructor default, including
     * the spelled-out ad config and style map.
     */
    class Builder {
        private var debugMode: Boolean = false
        private var publisherLogosEnabled: Boolean = false
        private var adConfig: RelatedStoriesAdConfig = RelatedStoriesAdConfig(
            enabled = false,
            unitName = "",
            position = 3,
            frequency = 1,
            refreshEnabled = true,
            customAdLayoutId = R.layout.related_stories_module_sdk_story_ad)
        private var customViewStyle: HashMap<RelatedStoriesCustomViewStyle, Int> = hashMapOf(Pair(
            RelatedStoriesCustomViewStyle.VIEW_BACKGROUND_COLOR,
            R.color.related_stories_module_sdk_background),
            Pair(RelatedStoriesCustomViewStyle.VIEW_HEADER_ICON_COLOR,
            R.color.related_stories_module_sdk_title_decoration_color))
        private var customStoryLayoutId: Int = R.layout.related_stories_module_sdk_story_item
        private var viewHeaderLabel: String? = ""
        private var viewHeaderIconEnabled:Boolean = true
        private var viewDelegate: IRelatedStoriesViewDelegate? = null
        private var headerTheme: RelatedStoryHeaderTheme = RelatedStoryDefaultHeaderTheme
        private var headerDividerRedesign: Boolean = false
        private var sportsCellsRedesign: Boolean = false

        fun debugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }
        fun publisherLogosEnabled(publisherLogosEnabled: Boolean) = apply {this.publisherLogosEnabled = publisherLogosEnabled}
        fun adConfig(adConfig: RelatedStoriesAdConfig) = apply {this.adConfig = adConfig}
        /**
         * The map is stored by reference, not copied, so later changes the caller makes to it
         * reach configs built from this builder.
         */
        fun customViewStyleConfig(customViewStyleConfig: HashMap<RelatedStoriesCustomViewStyle, Int>) = apply {this.customViewStyle = customViewStyleConfig}
        fun customStoryLayoutId(customStoryLayoutId: Int) = apply {this.customStoryLayoutId = customStoryLayoutId}
        /**
         * The setter takes a non-null String, so a built config's label can be null only through
         * the constructor.
         */
        fun viewHeaderLabel(viewHeaderLabel: String) = apply {this.viewHeaderLabel = viewHeaderLabel}
        fun viewHeaderIconEnabled(viewHeaderIconEnabled: Boolean) = apply {this.viewHeaderIconEnabled = viewHeaderIconEnabled}
        /**
         * The parameter is non-null, so once a delegate is set it cannot be cleared back to null
         * through the builder.
         */
        fun viewDelegate(viewDelegate: IRelatedStoriesViewDelegate) = apply {this.viewDelegate = viewDelegate}
        fun headerTheme(headerTheme: RelatedStoryHeaderTheme) = apply {this.headerTheme = headerTheme}
        fun headerDividerRedesign(redesign: Boolean) = apply {this.headerDividerRedesign = redesign}
        /**
         * When true, this also switches the item layout to the v2 layout and the header theme to
         * the sports theme, overwriting earlier calls, while later calls to those setters still
         * win. For example, customStoryLayoutId(x).sportsCellsRedesign(true) builds with the v2
         * layout, but the reverse order builds with x. Passing false only clears the flag and
         * leaves layout and theme unchanged.
         */
        fun sportsCellsRedesign(cellsRedesign: Boolean) = apply {
            this.sportsCellsRedesign = cellsRedesign
            if (cellsRedesign) {
                customStoryLayoutId(R.layout.related_stories_module_sdk_story_item_v2)
                headerTheme(RelatedStorySportsHeaderTheme)
            }
        }
        /**
         * Arguments are positional, so their order has to match the constructor's parameter list.
         */
        fun build() = RelatedStoriesFeatureConfig(debugMode, publisherLogosEnabled, adConfig, customViewStyle, customStoryLayoutId, viewHeaderLabel, viewHeaderIconEnabled, viewDelegate, headerTheme, headerDividerRedesign, sportsCellsRedesign)
    }
}
