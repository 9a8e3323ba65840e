package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.webkit.WebResourceResponse

/**
 * Answers the web page's device-capability XHR ("/phoenix/v1/getDeviceCapability"): whether this
 * device offers a user-verifying platform authenticator, judged by the FIDO2 API of the Play
 * services library on the classpath, e.g. {"DEVICE_CAPABILITY":"false"}.
 */
open class FidoDeviceEligibilityXHRRequestHandler : XHRRequestBaseHandler() {

    companion object {
        const val XHR_RESPONSE_KEY_DEVICE_CAPABILITY = "DEVICE_CAPABILITY"
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        val capable = FidoCredentialProvider.hasNecessaryFidoLibraryApi("isUserVerifyingPlatformAuthenticatorAvailable") &&
            AppLockHelper.isDeviceSecure(activity)
        return getXHRResponseFromJsonString(getJsonResponseString(XHR_RESPONSE_KEY_DEVICE_CAPABILITY, capable.toString()))
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        // The capability check starts no activity.
    }
}
