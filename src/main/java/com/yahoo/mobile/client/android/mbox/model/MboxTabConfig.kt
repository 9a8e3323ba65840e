/*
 * Collects one tab's settings through a Builder whose setters each return the builder, so calls
 * can be chained; build() turns what was set into a MboxTabConfig. The tab keeps its own copy of
 * the category list, so categories added to the builder later do not reach tabs already built.
 */
package com.yahoo.mobile.client.android.mbox.model

/**
 * One tab of the message box: its title, the app and categories whose messages it lists, and
 * what its screen view logs.
 */
class MboxTabConfig private constructor(
    val title: String,
    val appId: String,
    val categories: List<MboxCategory>,
    val showPropertyIcon: Boolean,
    val screenName: String?,
    val paramOfScreenName: String?,
    val eventName: String?
) {
    class Builder {
        private var title = ""
        private var appId = ""
        /**
         * Categories keep the order they were added in, and a category added twice is listed
         * twice, since nothing removes duplicates.
         */
        private val categories = mutableListOf<MboxCategory>()
        /**
         * A tab shows the property icon unless setShowPropertyIcon(false) is called.
         */
        private var showPropertyIcon = true
        private var screenName: String? = null
        private var paramOfScreenName: String? = null
        private var eventName: String? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setAppId(appId: String) = apply { this.appId = appId }

        fun addCategory(category: MboxCategory) = apply { categories.add(category) }

        fun setShowPropertyIcon(show: Boolean) = apply { showPropertyIcon = show }

        fun setScreenName(screenName: String) = apply { this.screenName = screenName }

        fun setParamOfScreenName(param: String) = apply { paramOfScreenName = param }

        fun setEventName(eventName: String) = apply { this.eventName = eventName }

        fun build(): MboxTabConfig =
            MboxTabConfig(title, appId, categories.toList(), showPropertyIcon, screenName, paramOfScreenName, eventName)
    }
}
