/*
 * Runs one of two actions chosen by key on an untyped target. For 0 the auth provider's result is
 * delivered, and any other key shows the QR reject sign-in dialog.
 */
package com.quatador.mobile.platform.phoenix.core

class AuthResultTask(
    val dialogFragment: Any,
    val key: Int
) : Runnable {
    override fun run() {
        when (key) {
            0 -> {
                val provider = dialogFragment as VerizonAuthProvider
                val result = provider.getAuthResult()
                val code = VerizonAuthProvider.ResultCode.WAITING_ON_OBSERVER
                // A result still waiting on an observer is not sent, so only a final result
                // reaches notifyResult.
                if (result.resultCode != code) {
                    provider.notifyResult(result)
                }
            }
            else -> (dialogFragment as QRInAppNotificationDialogFragment).showRejectSignInDialog()
        }
    }
}
