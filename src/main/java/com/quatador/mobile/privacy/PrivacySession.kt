package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.security.SecureRandom
import org.json.JSONObject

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

    /**
     * The prepared link: the URI to open (null when none), its text form, and the legal links fetched
     * with it (TV apps show them instead of opening a page).
     */
    class Response @JvmOverloads constructor(val uri: Uri?, val legalLinks: LegalLinksResponse? = null) {
        val url: String
            get() = uri?.toString() ?: ""

        companion object {
            /** The device session answer names each page's URI under its own key. */
            private const val KEY_DASHBOARD_URI = "dashboardUri"
            private const val KEY_DO_NOT_SELL_URI = "doNotSellUri"
            private const val KEY_MAIL_CONSENTS_URI = "mailConsentsUri"
            private const val KEY_DEVICE_SESSION_ID = "deviceSessionId"
            private const val PARAM_DEVICE_SESSION_ID = "dsid"
            private const val PARAM_LOGIN_HINT = "login_hint"
            private const val PARAM_BRAND = "brand"
            private const val ATT_PRIVACY_CHOICES_URL = "https://about.att.com/privacy/choices"

            /** The URI under key with the request's login hint and brand added; null when the answer has none. */
            private fun pageUri(json: JSONObject?, key: String, request: Request): Uri? {
                val value = json?.optString(key).orEmpty()
                if (value.isEmpty()) return null
                val builder = Uri.parse(value).buildUpon()
                request.loginHint?.let { builder.appendQueryParameter(PARAM_LOGIN_HINT, it) }
                request.brand?.let { builder.appendQueryParameter(PARAM_BRAND, it) }
                return builder.build()
            }

            @JvmStatic
            fun buildPrivacyDashboardResponse(json: JSONObject, legalLinks: LegalLinksResponse?, request: Request): Response =
                Response(pageUri(json, KEY_DASHBOARD_URI, request), legalLinks)

            @JvmStatic
            fun buildDoNotSellLinkResponse(json: JSONObject, legalLinks: LegalLinksResponse?, request: Request): Response =
                Response(pageUri(json, KEY_DO_NOT_SELL_URI, request), legalLinks)

            @JvmStatic
            fun buildMailConsentsPageResponse(json: JSONObject, request: Request): Response =
                Response(pageUri(json, KEY_MAIL_CONSENTS_URI, request))

            @JvmStatic
            fun buildLegalLinksResponse(legalLinks: LegalLinksResponse): Response = Response(null, legalLinks)

            @JvmStatic
            fun buildYourATTPrivacyChoicesLink(): Response = Response(Uri.parse(ATT_PRIVACY_CHOICES_URL))

            /** The item's own URL, with the device session (when one was made) added. */
            @JvmStatic
            fun buildGenericFinalLink(request: Request, item: PrivacyLinksData.PrivacyLinkItem, json: JSONObject?): Response {
                val builder = Uri.parse(item.url).buildUpon()
                json?.optString(KEY_DEVICE_SESSION_ID)?.takeIf { it.isNotEmpty() }
                    ?.let { builder.appendQueryParameter(PARAM_DEVICE_SESSION_ID, it) }
                request.loginHint?.let { builder.appendQueryParameter(PARAM_LOGIN_HINT, it) }
                return Response(builder.build())
            }
        }
    }
}
