/*
 * Receives link-click events from page JavaScript as JSON text and routes them to the five Kotlin
 * callbacks passed at construction. onCaaSLinkClicked parses the payload once, then fires
 * listeners based on the isConsentLink flag, the href and the type field.
 */
package com.valsatec.article.ui.view.js

import android.webkit.JavascriptInterface
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.json.JSONObject

open class CaaSJavascriptBridge(
    onConsentLinkClicked: (String) -> Unit,
    onStoryContinueClicked: (String) -> Unit,
    onY4CShareButtonClicked: (JSONObject) -> Unit,
    optInPCEConsent: () -> Unit,
    onJumpLinkClicked: (String) -> Unit
) {
    private val consentLinkListener = onConsentLinkClicked
    private val storyContinueListener = onStoryContinueClicked
    private val y4cShareListener = onY4CShareButtonClicked
    private val optInPceConsentListener = optInPCEConsent
    private val jumpLinkListener = onJumpLinkClicked

    @JavascriptInterface
    fun onCaaSLinkClicked(rawJson: String) {
        // Blank payloads are dropped before parsing, so no listener fires.
        if (rawJson.isBlank())
            return

        try {
            val jsonObject = JSONObject(rawJson)
            val href = jsonObject.optString("href")
            val isConsentLink = jsonObject.optBoolean("isConsentLink")
            if (isConsentLink) {
                consentLinkListener.invoke(href)
            }

            // Runs for every parsed payload, even after the consent listener has already fired.
            jumpLinkListener.invoke(href)

            val type: String? = jsonObject.optString("type")
            when (type) {
                "liveblog-share-post" -> y4cShareListener.invoke(jsonObject)
                "story-continues" -> storyContinueListener.invoke(type)
                "inline-consent-allow" -> optInPceConsentListener.invoke()
            }
        } catch (jsonException: Exception) {
            // Catches malformed JSON and any exception a listener throws, so nothing propagates
            // back into the JavaScript call.
            YCrashManager.logHandledException(jsonException)
        }
    }

    companion object
}
