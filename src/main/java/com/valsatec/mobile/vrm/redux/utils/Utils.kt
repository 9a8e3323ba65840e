/*
 * Builds the VRM request URL: collects the query values in a map, then writes them into an HTTPS
 * URI on port 443 under the vrm path.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.net.Uri
import androidx.annotation.CheckResult

object Utils {
    enum class AdType {
        PREROLL,
        MIDROLL
    }

    /**
     * Returns an url to the VRM service based on the parameters provided.
     */
    @CheckResult
    fun getVrmUrl(
        hostname: String,
        playerId: String,
        buyingCompanyId: String,
        uuid: String,
        uniqueVideo: String,
        packageName: String,
        adType: AdType,
        adTimeSecs: Long,
        limitAdTracking: Boolean
    ): String {
        // HashMap does not keep insertion order, so the query parameters come out in whatever
        // order the map iterates.
        val params = HashMap<String, String>()
        params["pid"] = playerId
        params["bcid"] = buyingCompanyId
        params["vid"] = uuid
        params["pt"] = "mobile"
        params["ps"] = "vast_only"
        // A midroll at 30 seconds gives at=30, while a preroll ignores adTimeSecs and gives
        // at=preroll.
        params["at"] = if (adType == AdType.PREROLL) "preroll" else adTimeSecs.toString()
        params["uuid"] = uniqueVideo
        params["limitAdTracking"] = if (limitAdTracking) "1" else "0"
        params["appBundle"] = packageName
        params["os"] = "android"
        params["m.didtype"] = "adid"

        // With tracking limited, limitAdTracking=1 is sent and deviceId is left out.
        if (!limitAdTracking) {
            params["deviceId"] = uniqueVideo
        }

        val builder = Uri.Builder()
        builder.scheme("https")
        // The hostname goes in without escaping, and the port is always 443.
        builder.encodedAuthority("$hostname:443")
        builder.appendPath("vrm")
        for (k in params.keys) {
            // appendQueryParameter encodes each key and value.
            builder.appendQueryParameter(k, params[k])
        }
        return builder.build().toString()
    }
}
