package com.quatador.mobile.platform.phoenix.core

import android.app.Application
import android.os.Handler
import android.os.Looper

/**
 * Asks the Verizon single sign-on app of the device for the identity of its user.
 *
 * Sign-in is a stand-in here: no Verizon sign-in app is reachable, so a query always ends with
 * [ResultCode.SSO_UNAVAILABLE] and no identity.
 *
 * With a receiver and a looper the query starts at once and its result is delivered on that looper.
 */
open class VerizonAuthProvider(
    @JvmField val application: Application,
    private val eventReceiver: EventReceiver?,
    looper: Looper?
) {

    /** Receives the result of the query started by the constructor. */
    interface EventReceiver {
        fun onIdentityResult(idenResult: IdentityResult?)
        fun onErrorResult(status: ResultCode?, ex: Throwable?)
    }

    enum class ResultCode {
        SUCCESS,
        WAITING_ON_OBSERVER,
        SSO_UNAVAILABLE
    }

    class IdentityResult(@JvmField val identity: String?)

    class AuthResult(@JvmField val resultCode: ResultCode, @JvmField val identityResult: IdentityResult?)

    /** Holds the receiver for [ErrorResultRunnable]. */
    class CallbackWrapper(@JvmField val callback: EventReceiver)

    /** The sign-in app asked; null until set (see [defaultSsoPackageName]). */
    var ssoPackageName: String? = null

    /** No Verizon sign-in app is known here. */
    val defaultSsoPackageName: String? = null

    private var authResult = AuthResult(ResultCode.WAITING_ON_OBSERVER, null)
    private val handler: Handler? = looper?.let { Handler(it) }

    init {
        if (eventReceiver != null && handler != null) {
            handler.post {
                authResult = queryIdentity()
                // A result still waiting on an observer is held back.
                if (authResult.resultCode != ResultCode.WAITING_ON_OBSERVER) {
                    notifyResult(authResult)
                }
            }
        }
    }

    fun queryIdentity(): AuthResult {
        // Without a sign-in app to ask there is no identity.
        return AuthResult(ResultCode.SSO_UNAVAILABLE, null)
    }

    fun getAuthResult(): AuthResult = authResult

    /** Delivers [result] to the receiver on the provider's looper. */
    fun notifyResult(result: AuthResult) {
        val receiver = eventReceiver ?: return
        if (result.resultCode == ResultCode.SUCCESS) {
            handler?.post { receiver.onIdentityResult(result.identityResult) }
        } else {
            handler?.post(ErrorResultRunnable(CallbackWrapper(receiver), result.resultCode, null))
        }
    }
}
