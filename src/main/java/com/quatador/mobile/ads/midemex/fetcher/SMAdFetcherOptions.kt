package com.quatador.mobile.ads.midemex.fetcher

import android.text.TextUtils
import android.util.Log

import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.midemex.ui.AdInstrumentationCallback

/**
 * Encapsulates the configuration and settings used for fetching ads
 * through the Sponsored Moments Ad fetching process.
 * @param pageContextParams custom targeting params
 * @param onDemandFetch fetch ads upfront or on demand
 * @param enableGAMAdLoader delegates ad loading control to the user. GAM only.
 */
class SMAdFetcherOptions @JvmOverloads constructor(
    pageContextParams: HashMap<String?, Any?> = HashMap(),
    val onDemandFetch: Boolean = false,
    val enableGAMAdPlaceholder: Boolean = false,
    val enableGAMAdLoader: Boolean = false,
    val gamPlaceholderCallback: GAMUtils.GamAdPlaceholderListener? = null,
    val adInstrumentationCallback: AdInstrumentationCallback? = null,
    val articleAdMeta: ArticleAdMeta? = null,
    val gamAdLoadListener: GAMAdLoadListener? = null
) {
    companion object {
        private val className = SMAdFetcherOptions::class.simpleName
    }
    /**
     * Holds only non-empty keys mapped to non-empty strings. Other value types are dropped.
     */
    val pageContextParams = HashMap<String, String>()

    init {
        try {
            for (entry in pageContextParams) {
                val key = entry.key
                val value = entry.value
                // Null or empty keys are dropped here, so key!! below cannot fail.
                if (TextUtils.isEmpty(key)) {
                    Log.e(
                        className,
                        "Empty key or value for pageContextParams"
                    )
                } else if (value is String && value.length > 0) {
                    this.pageContextParams[key!!] = value
                } else if (value is ArrayList<*>) {

                    // If it's an array list, join the values with a comma and drop any literal "\s".
                    val valueList = value as ArrayList<*>
                    // Only the first element is type-checked, and the rest are joined by
                    // toString(). An empty list is skipped.
                    if (valueList.firstOrNull() is String) {
                        val builder: String = valueList.joinToString(",")
                        // This is a plain string replace, not a regex. ["a", "b c"] becomes "a,b
                        // c" with the space kept.
                        val stringList: String = builder.replace("\\s", "")
                        if (stringList.length > 0) {
                            this.pageContextParams[key!!] = stringList
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop, and entries copied before it stay.
            Log.e(className, "Exception when setting the pageContextParams")
        }
    }
}
