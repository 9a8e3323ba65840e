/*
 * updateConfig parses an incoming purge rule and stores its JSON only when the rule applies. A
 * rule applies when it is active, its id differs from the last purge carried out, and the given
 * SDK version lies within its min and max bounds. purgeCachedDataIfRequired later reloads the
 * stored rule and repeats the check. It then clears the privacy and A-cookie caches, records the
 * id and time, and deletes the pending rule. All state lives in one private SharedPreferences file
 * under the keys purgeConfig, lastPurgeId and lastPurgedAt.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import com.vzm.mobile.acookieprovider.ACookieProvider
import org.json.JSONObject

// Purges cached privacy and A-cookie data when a stored purge config applies to the current SDK version.
object PurgeConfigManager {

    /**
     * Compares dot-separated numbers part by part and pads the shorter one with zeros. For
     * example, "1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives 1. A non-numeric part
     * makes toInt throw, which shouldPurge turns into false.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")

        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val part1 = if (i < parts1.size) parts1[i] else "0"
            val part2 = if (i < parts2.size) parts2[i] else "0"
            val intPart1 = part1.toInt()
            val intPart2 = part2.toInt()
            if (intPart1 != intPart2) {
                return intPart1.compareTo(intPart2)
            }
        }
        return 0
    }

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("com_quatador_mobile_privacy_shared_prefs_purge_config", Context.MODE_PRIVATE)
    }

    /**
     * Any failed condition also removes the stored purgeConfig. A rule that no longer applies, or
     * was already carried out, is therefore not kept.
     */
    private fun shouldPurge(context: Context, sdkVersion: String, config: PurgeConfig?): Boolean {
        val shouldPurge = getPreferences(context).getStringSafely("lastPurgeId").let { lastPurgeId ->
            config != null
                    && config.isActive
                    && config.purgeId != lastPurgeId
                    && try {
                compareVersions(sdkVersion, config.minSdkVersion) >= 0
            } catch (e: Exception) {
                false
            }
                    && try {
                compareVersions(sdkVersion, config.maxSdkVersion) <= 0
            } catch (e: Exception) {
                false
            }
        }

        if (!shouldPurge) {
            getPreferences(context).edit().remove("purgeConfig").apply()
        }
        return shouldPurge
    }

    fun purgeCachedDataIfRequired(context: Context, version: String) {
        // If the stored text is absent, is not valid JSON, or fails PurgeConfig.from, purgeConfig
        // stays null and the call does nothing.
        val purgeConfig = getPreferences(context).getStringSafely("purgeConfig").let { config ->
            if (config != null) {
                try {
                    PurgeConfig.from(JSONObject(config))
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }

        // The version bounds are checked again against the version passed now, which may differ
        // from the one given to updateConfig.
        if (purgeConfig != null && shouldPurge(context, version, purgeConfig)) {
            val id = purgeConfig.purgeId
            if (purgeConfig.objects.any { it.equals("ALL", ignoreCase = true) }) {
                try {
                    PrivacyCache.purgeCachedData(context)
                    ACookieProvider.purgeCachedData(context)
                    // The id is recorded only after both caches purge without throwing. After a
                    // failure the pending config stays stored and its id still differs from
                    // lastPurgeId, so the next call tries again.
                    getPreferences(context).edit()
                        .putString("lastPurgeId", id)
                        .putLong("lastPurgedAt", System.currentTimeMillis())
                        .apply()
                    getPreferences(context).edit().remove("purgeConfig").apply()
                    PrivacyLog.with().id(id).logEventWithSample(
                        context,
                        "privacy_data_purge_success"
                    )
                } catch (e: Exception) {
                    PrivacyLog.with().id(id).errorMessage("Purging Failed with reason: ${e.message}")
                        .logEvent(context, "privacy_data_purge_failure")
                }
            }
        }
    }

    fun updateConfig(context: Context, currentSDKVersion: String, newConfig: JSONObject?) {
        if (newConfig != null) {
            // A null result from from() still reaches shouldPurge. That returns false and clears
            // any config stored earlier.
            PurgeConfig.from(newConfig).let { purgeConfig ->
                if (shouldPurge(context, currentSDKVersion, purgeConfig)) {
                    getPreferences(context).edit().putString("purgeConfig", purgeConfig.toString())
                        .apply()
                }
            }
        }
    }
}
