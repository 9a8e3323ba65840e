package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.content.Intent
import android.webkit.WebResourceResponse

/**
 * Answers the phone registration page's XHR for the device's phone number
 * ("/phoenix/v1/getphonenumber"), e.g. {"PHONE":"+15551234567"}. The number is the hint the
 * activity was started with, or the one a phone number picker returned; without one the answer is
 * {"PHONE":"failed"}.
 */
open class PhoneRegXHRRequestHandler(private var phoneNumberHint: String?) : XHRRequestBaseHandler() {

    companion object {
        const val XHR_REQUEST_PATH_PHONE_NUMBER = "/phoenix/v1/getphonenumber"
        const val XHR_RESPONSE_KEY_PHONE = "PHONE"

        /** The picked number in a phone number picker's result. */
        const val EXTRA_PHONE_NUMBER = "phone_number"
    }

    override fun handleXHRRequestAndReturnResponse(activity: BaseWebViewActivity, url: String?): WebResourceResponse {
        val phoneNumber = phoneNumberHint
        return if (phoneNumber.isNullOrEmpty()) {
            getXHRResponseWhenFailed(XHR_RESPONSE_KEY_PHONE)
        } else {
            getXHRResponseFromJsonString(getJsonResponseString(XHR_RESPONSE_KEY_PHONE, phoneNumber))
        }
    }

    /** Keeps a picked number and reloads the page, so that its next request gets it. */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, activity: BaseWebViewActivity) {
        val picked = data?.getStringExtra(EXTRA_PHONE_NUMBER)
        if (resultCode == Activity.RESULT_OK && !picked.isNullOrEmpty()) {
            phoneNumberHint = picked
            activity.mWebView?.reload()
        }
    }
}
