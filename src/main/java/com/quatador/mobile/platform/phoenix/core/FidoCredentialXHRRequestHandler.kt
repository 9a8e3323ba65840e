package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.webkit.WebResourceResponse

/**
 * Answers the web sign-in page's security-key XHRs ("/phoenix/v1/getSecurityKey" and
 * "/phoenix/v1/createSecurityKey"). Security keys are a device authenticator that this build does
 * not drive, so every request is answered {"SECURITY_KEY":"failed"} and the page falls back to its
 * other sign-in steps; activity results (request codes 3437/3438) carry nothing to use.
 */
open class FidoCredentialXHRRequestHandler : XHRRequestBaseHandler() {

    companion object {
        const val XHR_RESPONSE_KEY_SECURITY_KEY = "SECURITY_KEY"
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        AnalyticsLogger.logErrorEvent("phnx_fido_security_key_unavailable", url)
        return getXHRResponseWhenFailed(XHR_RESPONSE_KEY_SECURITY_KEY)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        // No security-key activity is started by this handler, so there is no result to read.
    }
}
