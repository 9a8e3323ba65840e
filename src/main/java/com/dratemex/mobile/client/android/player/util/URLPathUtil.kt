/*
 * Detects WebVTT subtitle paths by their ".vtt" suffix, in OkHttp requests or in raw encoded path
 * strings.
 */
package com.dratemex.mobile.client.android.player.util

import com.dratemex.mobile.client.android.InternalApi
import okhttp3.Request

@InternalApi
class URLPathUtil {

    companion object {
        @JvmField
        val DEFAULT = URLPathUtil()

        const val VTT_EXTENSION = ".vtt"
    }

    fun isRequestEndingWithVttPath(request: Request): Boolean {
        // OkHttp's segment list is never empty, and a trailing slash gives an empty last segment,
        // so the result is false.
        return (request.url.encodedPathSegments.get(
            request.url.encodedPathSegments.size - 1
        )).endsWith(VTT_EXTENSION)
    }

    fun isUriEncodedPathVtt(encodedPath: String?): Boolean {
        return encodedPath?.endsWith(VTT_EXTENSION) ?: false
    }
}
