package com.quatador.mobile.ads.midemex.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * The instrumentation values every GAM request carries as custom targeting (region, language, best
 * known age and gender, device, space id, experiment buckets, axid, bundle id, logged-in state,
 * site, ad location, ppid, cobrand, app version). Values left unset or null are not sent.
 */
class AdInstrumentationForGam private constructor(private val values: Map<CustomTargetingKeys, String?>) {

    /**
     * The values keyed by their targeting keys, with the prefetch flag added; the map is the
     * caller's to cache and extend.
     */
    fun addCustomTargetPreFetch(): ConcurrentHashMap<String, Any> {
        val map = ConcurrentHashMap<String, Any>()
        values.forEach { (key, value) -> if (!value.isNullOrEmpty()) map[key.targetingKey] = value }
        map[CustomTargetingKeys.PREFETCH.targetingKey] = "true"
        return map
    }

    class Builder {
        private val values = LinkedHashMap<CustomTargetingKeys, String?>()

        fun setRegion(region: String?) = apply { values[CustomTargetingKeys.REGION] = region }
        fun setLanguage(language: String?) = apply { values[CustomTargetingKeys.LANG] = language }
        fun setBestKnownAge(age: String?) = apply { values[CustomTargetingKeys.BEST_KNOWN_AGE] = age }
        fun setBestKnownGender(gender: String?) = apply { values[CustomTargetingKeys.BEST_KNOWN_GENDER] = gender }
        fun setDevice(device: String?) = apply { values[CustomTargetingKeys.DEVICE] = device }
        fun setAppSpaceId(spaceId: String?) = apply { values[CustomTargetingKeys.SPACE_ID] = spaceId }
        fun setExperimentalBucket(bucket: String?) = apply { values[CustomTargetingKeys.BUCKET] = bucket }
        fun setAxid(axid: String?) = apply { values[CustomTargetingKeys.AXID] = axid }
        fun setBundleId(bundleId: String?) = apply { values[CustomTargetingKeys.BUNDLE_ID] = bundleId }
        fun setLoggedInState(state: String?) = apply { values[CustomTargetingKeys.LOGGED_IN_STATE] = state }
        fun setSite(site: String?) = apply { values[CustomTargetingKeys.SITE] = site }
        fun setAdLocation(location: String?) = apply { values[CustomTargetingKeys.AD_LOCATION] = location }
        fun setPpid(ppid: String?) = apply { values[CustomTargetingKeys.PPID] = ppid }
        fun setCobrand(cobrand: String?) = apply { values[CustomTargetingKeys.COBRAND] = cobrand }
        fun setAppVersion(version: String?) = apply { values[CustomTargetingKeys.VERSION] = version }

        fun build() = AdInstrumentationForGam(values.toMap())
    }
}
