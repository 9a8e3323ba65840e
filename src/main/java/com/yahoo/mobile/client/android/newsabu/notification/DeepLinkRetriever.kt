package com.yahoo.mobile.client.android.newsabu.notification

import android.net.Uri
import com.yahoo.mobile.client.android.newsabu.deeplink.CustomSchemeLinkOpener

/**
 * Extract Deeplink from a notification
 */
class DeepLinkRetriever {
    companion object {
        /**
         * Return deeplink when link is not null or be empty and not deprecated.
         * One of deeplink and universal link should not be null or be empty.
         *
         * @return deeplink if deeplink is available. else return universalLink, or an empty string.
         */
        fun getLink(deeplink: String?, universalLink: String?): String {
            // A deprecated deeplink falls back to the universal link, the same way a null or empty
            // one does.
            if (!deeplink.isNullOrEmpty() &&
                !CustomSchemeLinkOpener.isDeprecated(Uri.parse(deeplink))
            ) {
                return deeplink
            } else if (!universalLink.isNullOrEmpty()) {
                // Universal Link
                return universalLink
            }
            // Empty string when neither link is usable, never null.
            return ""
        }
    }
}
