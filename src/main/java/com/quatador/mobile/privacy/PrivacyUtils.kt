package com.quatador.mobile.privacy

/**
 * Small helpers of the privacy library.
 */
internal object PrivacyUtils {
    /** This library is built as a release build. */
    private const val DEBUG_BUILD = false

    @JvmStatic
    fun isDebugBuild(): Boolean = DEBUG_BUILD

    /** Debug builds log the exception; release builds drop it. */
    @JvmStatic
    fun logExceptionInDebug(e: Exception) {
        if (isDebugBuild()) android.util.Log.e("PrivacyUtils", "exception", e)
    }
}
