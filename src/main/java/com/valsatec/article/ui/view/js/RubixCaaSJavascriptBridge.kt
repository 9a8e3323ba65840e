/*
 * Extends the link bridge with JavaScript entry points for element positions and page lifecycle
 * events, forwarding each to a callback given at construction while the inherited link handling
 * stays unchanged.
 */
package com.valsatec.article.ui.view.js

import android.webkit.JavascriptInterface
import org.json.JSONObject

class RubixCaaSJavascriptBridge(
    onConsentLinkClicked: (String) -> Unit,
    onStoryContinueClicked: (String) -> Unit,
    onY4CShareButtonClicked: (JSONObject) -> Unit,
    optInPCEConsent: () -> Unit,
    onJumpLinkClicked: (String) -> Unit,
    onElementResolved: (String, Int, Int, Int, Int) -> Unit,
    onWindowLoaded: () -> Unit,
    onWindowResized: () -> Unit
) : CaaSJavascriptBridge(
    onConsentLinkClicked,
    onStoryContinueClicked,
    onY4CShareButtonClicked,
    optInPCEConsent,
    onJumpLinkClicked
) {
    private val elementResolvedListener: (String, Int, Int, Int, Int) -> Unit =
        onElementResolved

    private val windowLoadedListener: () -> Unit = onWindowLoaded

    private val windowResizedListener: () -> Unit = onWindowResized

    @JavascriptInterface
    fun locationFromWeb(elmId: String, x: Int, y: Int, htmlWindowWidth: Int, htmlWindowHeight: Int) {
        // Passes the five values straight through in the same order, with no checks on the id or
        // coordinates.
        elementResolvedListener.invoke(elmId, x, y, htmlWindowWidth, htmlWindowHeight)
    }

    @JavascriptInterface
    fun onWebPageStateChange(state: String) {
        // Only the exact strings onWindowLoad and onWindowResize trigger a callback; any other
        // state is ignored.
        if (state == "onWindowLoad") windowLoadedListener.invoke()
        else if (state == "onWindowResize") windowResizedListener.invoke()
    }

    companion object
}
