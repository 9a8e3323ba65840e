/*
 * Bundles what a notification upsell module needs: optional upsell content, an optional view id
 * and an optional callback. It can be built directly or through a chaining Builder.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.interfaces.INotificationUpsellModuleConfigCallback

data class NotificationUpsellModuleConfig(
    internal val upsellData: Upsell? = null,
    internal val upsellViewId: Int? = null,
    internal val upsellCallback: INotificationUpsellModuleConfigCallback? = null
) {

    /**
     * True when content or a view id is set. A config holding only a callback reports no data.
     */
    internal fun dataIsAvailable(): Boolean = upsellData != null || upsellViewId != null

    data class Upsell(
        val id: String = "",
        val title: String = "",
        val body: String = "",
        val ctaText: String = "",
        val isSubscribedTo: Boolean = false,
        val subscriptionMessage: String? = null,
        val imageResource: Int? = null,

        // Stores additional info
        val additionalInfo: Map<String,Any> = emptyMap(),

        // Stores any other tracking related info
        val trackingInfo: Map<String,Any> = emptyMap(),
    ) {

        /**
         * Internal, so code outside the module cannot read this key.
         */
        internal companion object {
            const val NOTIFICATION_UPSELL_TOGGLE_ORIGIN_KEY =
                "notification_upsell_toggle_origin_key"
        }
    }

    class Builder {

        private var upsellData: Upsell? = null
        private var upsellViewId: Int? = null
        private var upsellCallback: INotificationUpsellModuleConfigCallback? = null

        fun upsellData(upsellData: Upsell?) = apply { this.upsellData = upsellData }
        fun upsellViewId(upsellViewId: Int?) = apply { this.upsellViewId = upsellViewId }
        /**
         * Unlike the other two setters, this one takes a non-null callback. The Builder can leave
         * the callback unset but cannot reset it to null once set.
         */
        fun upsellCallback(upsellCallback: INotificationUpsellModuleConfigCallback) = apply { this.upsellCallback = upsellCallback }

        fun build() =
            NotificationUpsellModuleConfig(
                upsellData, upsellViewId, upsellCallback
            )
    }
}
