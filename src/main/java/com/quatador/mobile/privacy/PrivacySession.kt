package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.security.SecureRandom

/**
 * One privacy link request (PrivacyManager.prepare...) and its result.
 */
class PrivacySession {

    /** Told of the request's outcome, on a worker thread. */
    interface Callback {
        fun success(response: Response)

        fun failure(e: Exception)
    }

    /**
     * What a privacy link is prepared for: the account, its brand and login hint, and the callback. Each
     * request carries its own random verifier, sent with the device identifiers.
     */
    class Request private constructor(builder: Builder) {
        val context: Context = builder.context
        val privacyAccount: IPrivacyAccount? = builder.privacyAccount
        val loginHint: String? = builder.loginHint
        val brand: String? = builder.brand
        val callback: Callback? = builder.callback
        val applicationSource: String = context.packageName
        val verifier: String = newVerifier()

        class Builder internal constructor(context: Context) {
            internal val context: Context = context.applicationContext
            internal var privacyAccount: IPrivacyAccount? = null
            internal var loginHint: String? = null
            internal var brand: String? = null
            internal var callback: Callback? = null

            fun privacyAccount(privacyAccount: IPrivacyAccount?): Builder = apply { this.privacyAccount = privacyAccount }

            fun loginHint(loginHint: String?): Builder = apply { this.loginHint = loginHint }

            fun brand(brand: String?): Builder = apply { this.brand = brand }

            fun callback(callback: Callback?): Builder = apply { this.callback = callback }

            fun build(): Request = Request(this)
        }

        companion object {
            private const val VERIFIER_BYTES = 32

            @JvmStatic
            fun builder(context: Context): Builder = Builder(context)

            private fun newVerifier(): String {
                val bytes = ByteArray(VERIFIER_BYTES)
                SecureRandom().nextBytes(bytes)
                return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            }
        }
    }

    /** The prepared link: the URI to open (null when none) and its text form. */
    class Response(val uri: Uri?) {
        val url: String
            get() = uri?.toString() ?: ""
    }
}
