package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * Base class for handling xhr request from web based flow in webview activity.
 */
@OpenForTesting
abstract class XHRRequestBaseHandler{
    /**
     * Handle xhr request and return a WebResourceResponse
     */
    abstract fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?) : WebResourceResponse

    /**
     * Handle activity result if there is one.
     */
    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity)

    companion object {
        // Status telling the webview that the request is still in progress.
        protected const val STATUS_WAITING = "waiting"
        // Not used by the base handler; available to subclasses.
        protected  const val STATUS_PENDING = "pending"
        // Status telling the webview that the xhr request failed.
        protected  const val STATUS_FAILED = "failed"
        /**
         * Construct a url with path provided.
         */
        @JvmStatic
        fun getXHRRequestUrl(activity: BaseWebViewActivity, requestPath: String): String {
            val authority: String = AuthConfig.getIdpDomain(activity)
            return Uri.Builder().scheme("https").authority(authority).path(requestPath).toString()
        }

        /**
         * Construct WebResourceResponse with jsonString.
         */
        @JvmStatic
        fun getXHRResponseFromJsonString(jsonString: String): WebResourceResponse {
            // The body bytes are UTF-8, matching ENCODING_UTF8. The declared encoding and the byte
            // encoding must change together.
            return WebResourceResponse(BODY_CONTENT_TYPE_JSON, ENCODING_UTF8,
                ByteArrayInputStream(jsonString.toByteArray(StandardCharsets.UTF_8)))
        }

        /**
         * Return the default xhr response when xhr request is [STATUS_WAITING]
         */
        @JvmStatic
        fun getXHRResponseWhenWaiting(key: String): WebResourceResponse {
            // Example: key "GPST" produces the body {"GPST":"waiting"}.
            return getXHRResponseFromJsonString(getJsonResponseString(key, STATUS_WAITING))
        }

        /**
         * Return the default xhr response when xhr request is [STATUS_FAILED]
         */
        @JvmStatic
        fun getXHRResponseWhenFailed(key: String): WebResourceResponse {
            return getXHRResponseFromJsonString(getJsonResponseString(key, STATUS_FAILED))
        }

        /**
         * Create a json object as response for one key and one value.
         */
        @JvmStatic
        fun getJsonResponseString(key: String, value: String): String {
            // Produces a one-entry object, e.g. ("GPST", "failed") gives {"GPST":"failed"}.
            return JSONObject().put(key, value).toString()
        }

        /** Adds each entry of params whose value is not null to the builder's query. */
        @JvmStatic
        protected fun appendQueryParameters(builder: Uri.Builder, params: Map<String, String?>?) {
            params?.forEach { (key, value) -> if (value != null) builder.appendQueryParameter(key, value) }
        }

        const val ENCODING_UTF8 = "UTF-8"

        const val BODY_CONTENT_TYPE_JSON = "application/json"
    }
}
