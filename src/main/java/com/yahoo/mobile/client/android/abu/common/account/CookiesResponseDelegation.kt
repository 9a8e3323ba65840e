package com.yahoo.mobile.client.android.abu.common.account

import com.quatador.mobile.platform.phoenix.core.OnRefreshTokenResponse
import com.yahoo.mobile.client.share.logging.Log

class CookiesResponseDelegation(private var refreshCookieCallback: AccountHelper.RefreshCookieCallback?) : OnRefreshTokenResponse {

    override fun onError(errorCode: Int) {
        Log.e(TAG, "onError = $errorCode")

        // -21 is a revoked refresh token. The callback is not failed here; it waits for
        // onProcessRevokeFinish, while an AccountValidationCallback is also invalidated at once.
        if (errorCode == -21) {
            // if response error code = revoked refresh token => remind user to re-sign in

            AlertRevokedDialogFragment.launch(this)
            (refreshCookieCallback as? AccountHelper.AccountValidationCallback)?.assertInvalidate()
        } else {
            // Any other error fails straight away.
            refreshCookieCallback?.onFailed()
        }
    }

    /**
     * Notify the callback that the revoke process has finished
     *
     * @param success true if account process revoke successfully, otherwise false
     */
    internal fun onProcessRevokeFinish(success: Boolean) {
        // With a null callback the result is dropped.
        refreshCookieCallback?.run {
            if (success) {
                onSuccess()
            } else {
                onFailed()
            }
        }
    }

    override fun onSuccess() {
        Log.d(TAG, "onSuccess")

        refreshCookieCallback?.onSuccess()
    }

    companion object {
        const val TAG = "CookiesResponseDelegation"
    }
}
