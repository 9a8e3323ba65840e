/*
 * Carries five analytics strings and can be made only through Builder. Any field not set stays an
 * empty string, and build() copies the current values into an instance whose fields cannot change.
 */
package com.yahoo.android.comments.api.config

/** Analytics values sent with every conversation opened from one screen. */
class TrackingConfig private constructor(
    val partnerId: String,
    val pageType: String,
    val section: String,
    val subSection: String,
    val productId: String
) {
    class Builder {
        private var partnerId = ""
        private var pageType = ""
        private var section = ""
        private var subSection = ""
        private var productId = ""

        /**
         * Each setter returns this Builder so calls chain. Calling one twice keeps the last value.
         */
        fun partnerId(partnerId: String) = apply { this.partnerId = partnerId }
        fun pageType(pageType: String) = apply { this.pageType = pageType }
        fun section(section: String) = apply { this.section = section }
        fun subSection(subSection: String) = apply { this.subSection = subSection }
        fun productId(productId: String) = apply { this.productId = productId }
        fun build() = TrackingConfig(partnerId, pageType, section, subSection, productId)
    }
}
