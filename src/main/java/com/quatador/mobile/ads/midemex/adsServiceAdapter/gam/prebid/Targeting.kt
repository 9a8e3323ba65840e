/*
 * Builds Prebid request targeting for banner ad units. Some methods set process-wide values on
 * TargetingParams, and the others rewrite the ad unit's ortbConfig JSON string. Each ortbConfig
 * method parses the current string (or starts from an empty object), edits the parsed tree in
 * place and writes it back. Because of this, the calls can run in any order and keep keys that the
 * other methods added. Values come from a map of custom targeting keys to lists of strings, which
 * are joined with commas. configureOrtbConfig and addPrebidPassThroughKvs share the top-level ext
 * object, adding prebid and passthrough under it.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.prebid

import android.util.Log

import com.quatador.mobile.ads.midemex.manager.SMAdManager
import com.quatador.mobile.ads.midemex.utils.CustomTargetingKeys
import com.quatador.mobile.ads.yahooaxidmanager.YahooAxidManager

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.rendering.models.openrtb.bidRequests.Ext

internal object Targeting {
    /**
     * Log tag used by setPrivacyConsents; simpleName of this object gives "Targeting".
     */
    private val TAG = Targeting::class.java.simpleName
    /**
     * Passes the bundle name straight to Prebid's global TargetingParams, so it applies to every
     * later request, not to one ad unit.
     */
    fun setAppTargeting(bundleName: String) {
        TargetingParams.setBundleName(bundleName)
    }

    fun setPrivacyConsents(privacyReg: PrivacyReg) {
        try {
            // The age is parsed as an integer, so "17" marks the user subject to COPPA and "18"
            // does not. A null age leaves the flag untouched. A non-numeric age throws, which
            // skips the rest of the block, so no user ext is set.
            privacyReg.userAge?.let { userAge -> TargetingParams.setSubjectToCOPPA(userAge.toInt() < 18) }
            Log.d(TAG, "Device Consent value: " + TargetingParams.getDeviceAccessConsent())
            // A missing flag defaults to "0", and so does the flag below.
            val limitedAds: String = privacyReg.isLimitedAds ?: "0"
            val nonPersonalizedAds: String = privacyReg.isNonPersonalizedAds ?: "0"
            // The keys are unquoted, which org.json's lenient parser accepts. Values are read as
            // JSON literals, so "1" becomes the number 1 and "true" a boolean. A value holding a
            // comma or brace breaks the parse and lands in the catch below.
            val userExtParams = "{limitedAds:$limitedAds, nonPersonalizedAds:$nonPersonalizedAds}"
            val userExt = Ext()
            userExt.put(JSONObject(userExtParams))
            TargetingParams.setUserExt(userExt)
        } catch (e: Exception) {
            // Any failure here is only logged. Settings applied before the failing step, such as
            // the COPPA flag, stay in effect.
            Log.i(TAG, "Prebid SDK TargetParams exception : ${e.message}")
        }
    }

    /**
     * Adds one bidderconfig entry for the bidder "cds", whose ortb2.app.ext.kvs carries the page
     * targeting. It then replaces the top-level app object with cobrand, device-locale language
     * and lmsid.
     */
    fun configureOrtbConfig(adUnit: BannerAdUnit, adInstCustomTargetingMap: HashMap<String, ArrayList<String>>) {
        // Only the first value of each list is used. A missing key yields "", but a present empty
        // list makes get(0) throw, and nothing in this method catches it.
        val cobrand: String = adInstCustomTargetingMap[CustomTargetingKeys.COBRAND.targetingKey]?.get(0) ?: ""
        val lmsid: String = adInstCustomTargetingMap[CustomTargetingKeys.LMSID.targetingKey]?.get(0) ?: ""

        // An existing ext, ext.prebid and ext.prebid.bidderconfig are reused so earlier settings
        // survive. Each one is created and attached only when absent.
        val baseOrtbObject = if (adUnit.ortbConfig != null) JSONObject(adUnit.ortbConfig) else JSONObject()
        val ext = if (baseOrtbObject.has("ext")) {
            baseOrtbObject.getJSONObject("ext")
        } else {
            val extObject = JSONObject()
            baseOrtbObject.put("ext", extObject)
            extObject
        }
        val prebid = if (ext.has("prebid")) {
            ext.getJSONObject("prebid")
        } else {
            val prebidObject = JSONObject()
            ext.put("prebid", prebidObject)
            prebidObject
        }
        val bidderconfig = if (prebid.has("bidderconfig")) {
            prebid.getJSONArray("bidderconfig")
        } else {
            val bidderconfigArray = JSONArray()
            prebid.put("bidderconfig", bidderconfigArray)
            bidderconfigArray
        }
        // A new entry is appended on every call, so calling this twice leaves two entries for
        // "cds" in bidderconfig.
        val firstBid = JSONObject()
        val firstBidBidders = JSONArray()
        firstBidBidders.put("cds")
        firstBid.put("bidders", firstBidBidders)


        // The entry is attached before it is filled. org.json keeps the reference, so the objects
        // built below still appear in the final string.
        bidderconfig.put(firstBid)
        val firstBidConfig = JSONObject()
        firstBid.put("config", firstBidConfig)
        val firstBidOrtb2 = JSONObject()
        firstBidConfig.put("ortb2", firstBidOrtb2)
        val app = JSONObject()
        firstBidOrtb2.put("app", app)
        val appExt = JSONObject()
        app.put("ext", appExt)
        val kvs = JSONObject()
        appExt.put("kvs", kvs)
        // Multi-valued entries are joined with commas, so ["a","b"] becomes "a,b". When a key is
        // absent, the value is null, and org.json's put with null removes the key, so it is left
        // out of kvs. The bucket key takes its value from the bucket entry.
        kvs.put(
            CustomTargetingKeys.BUCKET.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BUCKET.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.EDITORIAL_TAGS.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.EDITORIAL_TAGS.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.SITE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.SITE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.REGION.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.REGION.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.LANG.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.LANG.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.LMSID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.LMSID.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.PSTAID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PSTAID.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.COBRAND.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.COBRAND.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.PAGE_TYPE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_TYPE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.SPACE_ID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.SPACE_ID.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.DEVICE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.DEVICE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.COMM_ARTICLE_TYPE.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.COMM_ARTICLE_TYPE.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.COMM_SITE_ID.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.COMM_SITE_ID.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.EXTRACTED_KEYWORDS.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.EXTRACTED_KEYWORDS.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.KAMINO_LEVEL_1.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.KAMINO_LEVEL_1.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.KAMINO_LEVEL_2.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.KAMINO_LEVEL_2.targetingKey]?.joinToString(",")
        )
        kvs.put(
            CustomTargetingKeys.SENDER_DOMAIN.targetingKey,
            adInstCustomTargetingMap[CustomTargetingKeys.SENDER_DOMAIN.targetingKey]?.joinToString(",")
        )
        val appJsonObject = JSONObject()
        // This put replaces any top-level app object already in ortbConfig, unlike ext, which is
        // merged.
        baseOrtbObject.put("app", appJsonObject)
        val appExtJsonObject = JSONObject()
        appJsonObject.put("ext", appExtJsonObject)
        // Cobrand is written even when it is "", so app.ext always has the key. In kvs, by
        // contrast, missing keys are dropped.
        appExtJsonObject.put(CustomTargetingKeys.COBRAND.targetingKey, cobrand)

        // Create the "content" JSON object
        val contentJsonObject = JSONObject()
        appJsonObject.put("content", contentJsonObject)

        // Uses the device's default locale language, for example "en" for an English locale, not
        // the LANG targeting value from the map.
        contentJsonObject.put(CustomTargetingKeys.LANGUAGE.targetingKey, Locale.getDefault().language);

        // Create the "ext" JSON object inside "content"
        val contentExtJsonObject = JSONObject()
        contentJsonObject.put("ext", contentExtJsonObject)

        // Add the "lmsid" key-value pair inside "ext"
        contentExtJsonObject.put(CustomTargetingKeys.LMSID.targetingKey, lmsid)
        // Serializing the whole tree writes every nested object built above back to the ad unit in
        // one step.
        adUnit.ortbConfig = baseOrtbObject.toString()
    }

    /**
     * Fills ext.passthrough with targeting values, fixed client identifiers and flags for stored
     * user IDs. Entries already in passthrough stay unless a key here overwrites them or, with a
     * null value, removes them.
     */
    fun addPrebidPassThroughKvs(adUnit: BannerAdUnit, adInstCustomTargetingMap: HashMap<String, ArrayList<String>>) {

        val baseOrtbObject = if (adUnit.ortbConfig != null) JSONObject(adUnit.ortbConfig) else JSONObject()
        val ext = if (baseOrtbObject.has("ext")) {
            baseOrtbObject.getJSONObject("ext")
        } else {
            val extObject = JSONObject()
            baseOrtbObject.put("ext", extObject)
            extObject
        }

        val passthrough = if (ext.has("passthrough")) {
            ext.getJSONObject("passthrough")
        } else {
            val passthroughObject = JSONObject()
            ext.put("passthrough", passthroughObject)
            passthroughObject
        }
        // As in kvs, each list is comma-joined. A missing key removes the entry, since put with
        // null removes it.
        passthrough.put(CustomTargetingKeys.SITE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.SITE.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.REGION.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.REGION.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.LANG.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.LANG.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.LMSID.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.LMSID.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.PSTAID.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PSTAID.targetingKey]?.joinToString(","))

        passthrough.put(CustomTargetingKeys.BUCKET.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.BUCKET.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.COBRAND.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.COBRAND.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.PAGE_TYPE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PAGE_TYPE.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PAGE_CONTENT_TYPE.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.SPACE_ID.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.SPACE_ID.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.DEVICE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.DEVICE.targetingKey]?.joinToString(","))
        // The key and its source differ here: the PAGE_URL_STRING key takes the PAGE_URL entry's
        // value.
        passthrough.put(CustomTargetingKeys.PAGE_URL_STRING.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PAGE_URL.targetingKey]?.joinToString(","))

        // These version values come from the ad manager singleton and a fixed SDK string, not from
        // the map.
        passthrough.put(CustomTargetingKeys.VERSION.targetingKey, SMAdManager.getInstance().getAppVersion())
        passthrough.put(CustomTargetingKeys.SDK_VERSION.targetingKey, "12.11.3")
        passthrough.put(CustomTargetingKeys.CLIENT.targetingKey, "pbsdk")
        // The ad code is the ad unit's own config id, not a map value.
        passthrough.put(CustomTargetingKeys.GAM_AD_CODE.targetingKey, adUnit.configuration.configId)
        // Likewise, GAM_AD_LOC is read from the AD_LOCATION entry.
        passthrough.put(CustomTargetingKeys.GAM_AD_LOC.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.AD_LOCATION.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.LOGGED_IN_STATE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.LOGGED_IN_STATE.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.PAGE_DESIGN.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PAGE_DESIGN.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_AGE.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.BEST_KNOWN_GENDER.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.BUNDLE_ID.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.BUNDLE_ID.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.PREFETCH.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.PREFETCH.targetingKey]?.joinToString(","))
        passthrough.put(CustomTargetingKeys.EDITORIAL_TAGS.targetingKey, adInstCustomTargetingMap[CustomTargetingKeys.EDITORIAL_TAGS.targetingKey]?.joinToString(","))
        // Reads the external user IDs that Prebid has stored. The result may be null.
        val liveRampIds = TargetingParams.fetchStoredExternalUserIds();
        // Comparing with true turns a null list into false. Each flag is true when any stored ID
        // has the matching source string.
        val liveRampEnv = liveRampIds?.any { it.source == "liveramp.com" } == true
        val liveRampPairId = liveRampIds?.any { it.source == "google.com" } == true
        passthrough.put("liveRampEnvLocalStorage", liveRampEnv)
        passthrough.put("liveRampPairIdLocalStorage", liveRampPairId)
        // Unlike the keys above, these three flags are always written as booleans, so they are
        // present even when false.
        passthrough.put("liveRampATSDLocalStorage", YahooAxidManager.getLiveRampATSIds().isNotEmpty())


        adUnit.ortbConfig = baseOrtbObject.toString()

    }

    /**
     * Sets the Open Measurement partner name and version globally on TargetingParams from fixed
     * strings. It does not touch any ad unit.
     */
    fun setOMConfig() {
        TargetingParams.setOmidPartnerName("Yahooinc2")
        TargetingParams.setOmidPartnerVersion("1.4.0-SNAPSHOT")

    }

    /**
     * Stores the auction id as the top-level "id", overwriting any earlier one while keeping all
     * other keys.
     */
    fun setAuctionId(adUnit: BannerAdUnit, auctionId: String) {
        val baseOrtbObject = if (adUnit.ortbConfig != null) JSONObject(adUnit.ortbConfig) else JSONObject()
        baseOrtbObject.put("id", auctionId)
        adUnit.ortbConfig = baseOrtbObject.toString()
    }


    fun setTmax(adUnit: BannerAdUnit, prebidTimeout: Int) {
        val baseOrtbObject = if (adUnit.ortbConfig != null) JSONObject(adUnit.ortbConfig) else JSONObject()
        // Sends a tmax 100 below the given timeout, clamped at zero: 1000 gives 900, and 80 gives
        // 0 rather than -20.
        baseOrtbObject.put("tmax",  maxOf(prebidTimeout - 100, 0))
        adUnit.ortbConfig = baseOrtbObject.toString()
    }

}
