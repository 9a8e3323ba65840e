package com.quatador.mobile.ads.midemex.parser

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.quatador.mobile.ads.midemex.models.SMAd
import com.quatador.mobile.ads.midemex.nativeAds.NativeAd
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAd
import com.quatador.mobile.ads.midemex.models.smNativeAd.SMNativeAdImage
import com.quatador.mobile.ads.midemex.nativeAds.response.AdResponse
import com.quatador.mobile.ads.midemex.nativeAds.response.MediaInfo
import com.flurry.android.internal.YahooNativeAd
import com.flurry.android.internal.YahooNativeAdUnit
import java.net.MalformedURLException
import java.net.URL

/**
 * Turns native ad responses into SM ads: the native SDK's ad units (the native-providers path of
 * SMAdFetcher), the ad service's NativeAd, and a raw ad-service response string (SMAdPlacement).
 * A response that does not map gives null.
 */
object NativeAdParser {
    private const val TAG = "NativeAdParser"
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** One SM ad for the units of one response entry, built on its first unit; null for no units. */
    fun getSMAd(units: List<YahooNativeAdUnit>): SMAd? {
        val unit = units.firstOrNull() ?: return null
        return SMAd(unit)
    }

    /** One SM ad per entry of the native SDK's response (entries that map to no ad are left out). */
    fun getSMAdList(ad: YahooNativeAd): List<SMAd> {
        val smAds = ArrayList<SMAd>()
        ad.adUnitsMap?.values?.forEach { units -> getSMAd(units)?.let { smAds.add(it) } }
        return smAds
    }

    /**
     * An SM ad of the offer's first creative: a native ad with its sponsor, headline, images (the
     * portrait one shown by the moments card), click url and tracking urls, and the creative's
     * pre-tap format. Null when the offer has no creative or the creative no portrait image.
     */
    fun getSMAdFromNativeAd(nativeAd: NativeAd): SMAd? {
        val content = nativeAd.adContent?.firstOrNull() ?: return null
        val portraitImage = image(content.portraitImageAssets?.firstOrNull()?.mediaInfo?.firstOrNull()) ?: return null
        val smNativeAd = SMNativeAd(
            null, content.sponsor, content.headline,
            null, image(content.secOrigImage), image(content.secImage), image(content.hqImage),
            null, false, null,
            portraitImage, content.clickUrl, content.impressionTrackingUrls, content.clickTrackingUrls
        )
        val smAd = SMAd(smNativeAd)
        smAd.setPreTapFormat(content.preTapAdFormat)
        return smAd
    }

    /** The image of a media file; null without one or with a url that does not parse. */
    private fun image(mediaInfo: MediaInfo?): SMNativeAdImage? {
        val url = mediaInfo?.url ?: return null
        return try {
            SMNativeAdImage(URL(url), mediaInfo.width, mediaInfo.height)
        } catch (e: MalformedURLException) {
            Log.e(TAG, "Bad image url in the ad response: $url")
            null
        }
    }

    /** Parses an ad-service response string (JSON of AdResponse) and maps it like getSMAdFromNativeAd. */
    fun getSMAdFromStringResponse(response: String?): SMAd? {
        if (response.isNullOrEmpty()) return null
        return try {
            val adResponse = Gson().fromJson(response, AdResponse::class.java) ?: return null
            getSMAdFromNativeAd(NativeAd("", adResponse))
        } catch (e: Exception) {
            Log.e(TAG, "Unable to parse the ad response: $e")
            null
        }
    }
}
