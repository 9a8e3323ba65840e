/*
 * Builds an ad-targeting map from an ArticleAdMeta and serves lookups from it.
 * initPageContextUtils must run first, because it stores the metadata and fills the map that every
 * getter reads. Most values come from key:value pairs parsed out of the metadata's rs string,
 * while page URL and editorial tags are read directly from fields. Any call made before
 * initialization throws, because the lateinit properties are still unset.
 */
package com.quatador.mobile.ads.midemex.utils

import android.text.TextUtils
import android.util.Log
import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta

// This class will contain all the utility functions to process page context.
object PageContextUtils {
    private val pageContextTag = PageContextUtils::class.simpleName

    /**
     * After init this holds only non-null values, and each init call replaces it completely.
     */
    private lateinit var pageContextCustomMap: Map<String, Any>
    private lateinit var articleAdMeta: ArticleAdMeta

    @JvmStatic
    fun initPageContextUtils(adMetaDataObj: ArticleAdMeta) {
        articleAdMeta = adMetaDataObj

        // filterValues returns a new map without the null entries, so keys whose source value was
        // missing are simply absent.
        pageContextCustomMap = mutableMapOf<String, Any?>(
                CustomTargetingKeys.PAGE_TYPE.targetingKey to getArticleContent(CustomTargetingKeys.PAGE_TYPE),
                CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey to getArticleContent(CustomTargetingKeys.PAGE_CONTENT_TYPE),
                CustomTargetingKeys.PAGE_DESIGN.targetingKey to getArticleContent(CustomTargetingKeys.PAGE_DESIGN),
                CustomTargetingKeys.PRODUCT_VERSION.targetingKey to getArticleContent(CustomTargetingKeys.PRODUCT_VERSION),
                CustomTargetingKeys.PAGE_NAME.targetingKey to getArticleContent(CustomTargetingKeys.PAGE_NAME),
                CustomTargetingKeys.LMSID.targetingKey to getArticleContent(CustomTargetingKeys.LMSID),
                CustomTargetingKeys.PSTAID.targetingKey to getArticleContent(CustomTargetingKeys.PSTAID),
                CustomTargetingKeys.PAGE_URL.targetingKey to getAdMetaValue(CustomTargetingKeys.PAGE_URL),
                CustomTargetingKeys.EDITORIAL_TAGS.targetingKey to getAdMetaValue(CustomTargetingKeys.EDITORIAL_TAGS),
        ).filterValues{it != null} as MutableMap<String, Any>
    }

    @JvmStatic
    fun getAdMetaValue(adMetaKey: CustomTargetingKeys): Any? {
        return when (adMetaKey) {
            CustomTargetingKeys.PAGE_URL -> { articleAdMeta.pageUrl }
            CustomTargetingKeys.EDITORIAL_TAGS -> {
                // Semicolons become commas, so "news;sports" turns into "news,sports". A null
                // hashtag stays null.
                articleAdMeta.hashtag?.replace(';', ',')
            }
            else -> {
                // Other keys are not fields of the metadata; they are parsed from rs by
                // getArticleContent.
                null
            }
        }
    }

    @JvmStatic
    fun getArticleContent(param: CustomTargetingKeys): String? {
        // The rs field wins whenever it is non-empty. The "rs" entry in the site attribute map is
        // used only as a fallback, and with neither source the result is null.
        return if (!TextUtils.isEmpty(articleAdMeta.rs)) {
            val rsValue: String? = articleAdMeta.rs
            parseRsValue(param, rsValue)
        } else if (articleAdMeta.getSiteAttributeMap().containsKey("rs")) {
            val rsValue: String? = articleAdMeta.getSiteAttributeMap().get("rs") as String?
            parseRsValue(param, rsValue)
        } else {
            null
        }
    }

    @JvmStatic
    fun getPageContextAttributeMap(param: CustomTargetingKeys): MutableMap<String, String?> {
        // Returns a one-entry map whose value is null when the key was filtered out at init or
        // never added.
        return mutableMapOf(param.targetingKey to pageContextCustomMap.get(param.targetingKey)) as MutableMap<String, String?>
    }

    @JvmStatic
    fun getPageContextCustomMap(): Map<String, Any?> {
        return pageContextCustomMap
    }

    private fun parseRsValue(keys: CustomTargetingKeys, s: String?): String? {
        return try {
            // For example, "a:1;b:2" becomes {a=1, b=2}. With duplicate keys the last pair wins,
            // and "a:1:2" keeps only "1".
            val rsMap: Map<String, String>? = s?.let { tmpStr ->
                tmpStr.split(";").associate {
                    // A segment with no colon fails on destructuring, which drops to the catch
                    // below and makes the whole lookup null.
                    val (left, right) = it.split(":")
                    left to right
                }
            }
            // Yields null when the string itself is null or lacks the requested key.
            rsMap?.get(keys.targetingKey)
        } catch (e: Exception) {
            Log.e(pageContextTag, "Parsing adMeta's rs value with an exception: $e")
            null
        }
    }
}
