/*
 * Builds a map of custom targeting values for one article from its ArticleAdMeta.
 * initPageContextUtils must run first: it stores the meta object and fills the map. Every other
 * member reads those lateinit fields and throws UninitializedPropertyAccessException if called
 * earlier. Page type, content type, design, name, LMSID and PSTAID come from parsing an "rs"
 * string of semicolon-separated key:value pairs. Page URL and editorial tags are read straight
 * from the meta object.
 */
package com.quatador.mobile.ads.midemex.utils

import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta

/**
 * Get the article ad meta params
 */
class PageContextCustomsParams {
    private lateinit var pageContextCustomMap: MutableMap<String, Any>

    private lateinit var adMetaObj: ArticleAdMeta

    /**
     * Get the ad meta customising value
     */
    fun getAdMetaValue(adMetaKey: CustomTargetingKeys): Any? {
        return if (adMetaKey == CustomTargetingKeys.PAGE_URL) {
            adMetaObj.pageUrl
        } else if (adMetaKey == CustomTargetingKeys.EDITORIAL_TAGS) {
            // Semicolon-separated tags become comma-separated, e.g. "news;sport" becomes
            // "news,sport"; a null hashtag stays null.
            adMetaObj.hashtag?.replace( ';' , ',')
        } else {
            null
        }
    }

    /**
     *  Parsing the rs value
     */
    fun getArticleContent(param: CustomTargetingKeys): String? {
        // A non-empty rs field wins; a null or empty one falls back to the "rs" entry of
        // siteAttributeMap, and with neither the result is null.
        return if (!TextUtils.isEmpty(adMetaObj.rs)) {
            parseTargetingValue(param, adMetaObj.rs)
        } else if (adMetaObj.siteAttributeMap.containsKey("rs")) {
            parseTargetingValue(param, adMetaObj.siteAttributeMap["rs"])
        } else {
            null
        }
    }

    /**
     * Parse the rs or siteattributes string
     */
    fun parseTargetingValue(keys: CustomTargetingKeys, rs: String?): String? {
        var targetValue: String? = null
        try {
            // For example, "a:1;b:2" gives {a=1, b=2}, and "a:1:2" keeps only "1". A repeated key
            // keeps its last value. A segment without ':' is skipped.
            val rsSplitArray = rs?.split(";")?.filter { it.contains(":") }
            val map = rsSplitArray?.associate { entry ->
                val innerEntries = entry.split(":")
                innerEntries[0] to innerEntries[1]
            }

            if (rsSplitArray != null) {
                // Lookup is by the key's targetingKey; a key absent from the string gives null.
                targetValue = map?.get(keys.targetingKey)
            }
        } catch (e: Exception) {
            // Any parse failure is logged here and leaves the result null instead of propagating.
            val errMsg = "Parsing adMeta's rs value with an exception: $e"
            Log.e(logTag, errMsg)
        }

        return targetValue
    }

    /**
     * Returns the stored map itself, so changes made by callers show up in later lookups.
     */
    val getPageContextCustomMap: MutableMap<String, Any>
        get() = pageContextCustomMap

    /**
     * Gives a one-entry map only when the stored value is a String; a missing or non-String value
     * gives an empty map.
     */
    fun getPageContextAttributeMap(param: CustomTargetingKeys): Map<String, String> {
        val key = param.targetingKey
        val value = pageContextCustomMap[param.targetingKey] as? String
        return value?.let {
            mapOf(key to value)
        } ?: emptyMap()
    }

    fun initPageContextUtils(adMetaDataObj: ArticleAdMeta) {
        adMetaObj = adMetaDataObj

        // filterValues drops every entry whose value came back null, so the map holds only keys
        // that were found, and the filtered copy is cast to MutableMap.
        pageContextCustomMap = mutableMapOf(
            CustomTargetingKeys.PAGE_TYPE.targetingKey
                    to getArticleContent(CustomTargetingKeys.PAGE_TYPE),
            CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey
                    to getArticleContent(CustomTargetingKeys.PAGE_CONTENT_TYPE),
            CustomTargetingKeys.PAGE_DESIGN.targetingKey
                    to getArticleContent(CustomTargetingKeys.PAGE_DESIGN),
            CustomTargetingKeys.PAGE_NAME.targetingKey
                    to getArticleContent(CustomTargetingKeys.PAGE_NAME),
            CustomTargetingKeys.LMSID.targetingKey
                    to getArticleContent(CustomTargetingKeys.LMSID),
            CustomTargetingKeys.PSTAID.targetingKey
                    to getArticleContent(CustomTargetingKeys.PSTAID),
            CustomTargetingKeys.PAGE_URL.targetingKey
                    to getAdMetaValue(CustomTargetingKeys.PAGE_URL),
            CustomTargetingKeys.EDITORIAL_TAGS.targetingKey
                    to getAdMetaValue(CustomTargetingKeys.EDITORIAL_TAGS)
        ).filterValues {it != null} as MutableMap<String, Any>
    }

    companion object {
        private val logTag  = PageContextCustomsParams::class.simpleName
    }
}
