/*
 * Holds the ad settings for the related stories list as an immutable value. The nested builder
 * starts from the same defaults as the constructor and copies every field into a new config on
 * build().
 */
package com.valsatec.android.module.relatedstories.ui.config

import com.valsatec.android.module.relatedstories.R

data class RelatedStoriesAdConfig(
    val enabled: Boolean = false,
    val unitName: String = "",
    val position: Int = 3,
    val frequency: Int = 1,
    val refreshEnabled: Boolean = true,
    val customAdLayoutId: Int = R.layout.related_stories_module_sdk_story_ad
) {
    /**
     * Chainable builder. Each setter overwrites one field and returns the builder, so the last
     * call for a field wins.
     */
    class Builder {
        private var enabled: Boolean = false
        private var unitName: String = ""
        private var position: Int = 3
        private var frequency: Int = 1
        private var refreshEnabled: Boolean = true
        private var customAdLayoutId: Int = R.layout.related_stories_module_sdk_story_ad

        fun enabled(enabled: Boolean) = apply {this.enabled = enabled}
        fun unitName(unitName: String) = apply {this.unitName = unitName}
        fun position(position: Int) = apply {this.position = position}
        fun frequency(frequency: Int) = apply {this.frequency = frequency}
        fun refreshEnabled(refreshEnabled: Boolean) = apply {this.refreshEnabled = refreshEnabled}
        fun customAdLayoutId(customAdLayoutId: Int) = apply {this.customAdLayoutId = customAdLayoutId}
        /**
         * Arguments are passed by position, so their order must match the constructor's parameter
         * list.
         */
        fun build() = RelatedStoriesAdConfig(
            enabled,
            unitName,
            position,
            frequency,
            refreshEnabled,
            customAdLayoutId)
    }
}
