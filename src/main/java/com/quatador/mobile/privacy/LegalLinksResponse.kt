package com.quatador.mobile.privacy

import android.net.Uri
import org.json.JSONObject

/**
 * The legal links (terms, privacy policy, ...) the privacy server gives for the current locale, each a
 * key with its label and URL.
 */
class LegalLinksResponse(val links: List<LegalLink>) {

    class LegalLink(val key: String, val label: String, val uri: Uri)

    /** The link with the key (any case), or null when there is none. */
    fun getLink(key: String): LegalLink? = links.firstOrNull { it.key.equals(key, ignoreCase = true) }

    companion object {
        /**
         * Reads {"links":[{"key":..,"label":..,"url":..}, ...]}; entries without a key or URL are
         * skipped. Null when the body holds no links array.
         */
        @JvmStatic
        fun fromJsonObject(json: JSONObject?): LegalLinksResponse? {
            val array = json?.optJSONArray("links") ?: return null
            val links = ArrayList<LegalLink>()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val key = item.optString("key")
                val url = item.optString("url")
                if (key.isEmpty() || url.isEmpty()) continue
                links.add(LegalLink(key, item.optString("label", key), Uri.parse(url)))
            }
            return LegalLinksResponse(links)
        }
    }
}
