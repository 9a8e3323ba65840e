package com.yahoo.mobile.client.android.newsabu.ads.admob

import android.content.Context

/**
 * AdMob banner slots of the app: the stream's single ad slot (INDEX) and the article page
 * (ARTICLE). AdMob is not part of this build, so no slot has an ad unit and callers take their
 * SMAd path.
 */
enum class AdMobBanner {
    INDEX,
    ARTICLE;

    /**
     * The slot's ad unit ID, or null when the slot has none.
     */
    fun getAdUnitID(context: Context): String? = null
}
