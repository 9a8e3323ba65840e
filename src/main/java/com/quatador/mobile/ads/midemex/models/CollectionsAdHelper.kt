package com.quatador.mobile.ads.midemex.models

/**
 * Hands the collection ad that was tapped to the collection post-tap screen, which an Intent cannot
 * carry.
 */
object CollectionsAdHelper {
    private var currentAd: CollectionsMomentsAd? = null

    @JvmStatic
    fun setCurrentCollectionsAd(ad: CollectionsMomentsAd?) {
        currentAd = ad
    }

    @JvmStatic
    fun getCurrentCollectionsAd(): CollectionsMomentsAd? = currentAd
}
