package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic

/**
 * Privacy logger class to be used for event logs/telemetries.
 * Also handles SDK specific event naming patterns.
 *
 * It's important to host app implement and init this class
 * so logs can be properly handled by the app.
 *
 */
class PrivacyLog @VisibleForTesting constructor() {

    /**
     * Any construction throws, so the class is never instantiated; all use goes through the
     * companion members and Helper.
     */
    init {
        throw UnsupportedOperationException()
    }

    /**
     * SDK uses this Logger's implementation to forward events coming from SDK.
     *
     * It is important that custom implementation of Logger initialized once application is loaded
     * so it handles all of incoming SDK events.
     */
    interface Logger {
        /**
         * Params come from a Helper and, through Helper.logEvent, include debug identifiers and
         * the device locale.
         */
        fun logEvent(eventName: String?, eventParams: Map<String?, String?>?)

        /**
         * Telemetry events only to be used for perf metrics.
         *
         * @param eventName name of the perf event, noted as a `crumb` in telemetry logs
         * @param eventParams, both `key` and `value` in the [Map] should be `String` only.
         */
        fun logTelemetry(eventName: String?, eventParams: Map<String?, String?>?)
    }

    /**
     * Picks which of the three event names buildEventKeyForGenericLink returns for a link.
     */
    enum class PrivacyLinkEventType {
        PREPARE, SUCCESS, FAILURE
    }

    companion object {
        // region Event types
        const val AMAZON_AD_ID_ERROR = "privacy_amzfaid_error"
        const val GOOGLE_AD_ID_ERROR = "privacy_gpaid_error"
        const val ANDROID_ID_ERROR = "privacy_andid_error"
        const val GET_APP_NAME_ERROR = "privacy_get_app_name_error"
        const val ENCRYPTED_SHAREDPREFS_CREATE_FAILURE = "privacy_encrypted_sharedprefs_create_failure"
        const val DPOP_CREATE_FAILURE = "privacy_dpop_create_failure"

        const val PRIVACY_VO_ACOOKIE_PROMOTED_TO_V1 = "privacy_v0_acookie_promoted_to_v1"
        const val PRIVACY_VO_ACOOKIE_WITH_BID = "privacy_v0_acookie_with_bid"
        const val PRIVACY_VO_ACOOKIE_WITHOUT_BID = "privacy_v0_acookie_without_bid"
        const val PRIVACY_VO_ACOOKIE_PROMOTED_APP_ACT_EVENT = "app_act_acookie_promoted"

        const val FETCH_TRAPS_SUCCESS = "privacy_fetch_trap_success"
        const val FETCH_TRAPS_FAILURE = "privacy_fetch_trap_failure"
        const val CACHED_TRAP_EXISTS = "privacy_cached_trap_exists"
        const val CACHED_TRAP_EXPIRED = "privacy_cached_trap_expired"
        const val CLEAR_CACHED_TRAPS = "privacy_clear_cached_trap"
        const val PREPARE_DO_NOT_SELL_LINK = "privacy_prepare_do_not_sell_link"
        const val PREPARE_DO_NOT_SELL_LINK_SUCCESS = "privacy_prepare_do_not_sell_link_success"
        const val PREPARE_DO_NOT_SELL_LINK_FAILURE = "privacy_prepare_do_not_sell_link_failure"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK = "privacy_prepare_your_privacy_choices_link"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_SUCCESS = "privacy_prepare_your_privacy_choices_link_success"
        const val PREPARE_YOUR_PRIVACY_CHOICES_LINK_FAILURE = "privacy_prepare_your_privacy_choices_link_failure"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK = "privacy_prepare_ca_privacy_notice_link"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK_SUCCESS = "privacy_prepare_ca_privacy_notice_link_success"
        const val PREPARE_CA_PRIVACY_NOTICE_LINK_FAILURE = "privacy_prepare_ca_privacy_notice_link_failure"
        const val PREPARE_DASHBOARD = "privacy_prepare_dashboard"
        const val DASHBOARD_SUCCESS = "privacy_dashboard_success"
        const val DASHBOARD_FAILURE = "privacy_dashboard_failure"
        const val PRIVACY_SETTINGS_VIEW_PREPARE = "privacy_settings_view_open"
        const val PRIVACY_SETTINGS_VIEW_SUCCESS = "privacy_settings_view_success"
        const val PRIVACY_SETTINGS_VIEW_FAILURE = "privacy_settings_view_failure"
        const val PRIVACY_LINK_FLOW_DISMISSED = "privacy_privacy_link_flow_dismissed"
        const val PRIVACY_LINK_FLOW_DISMISSED_INTERNAL = "privacy_privacy_link_flow_dismissed_internal"
        const val PRIVACY_LINKS_PARSING_FAILURE = "privacy_links_parse_failure"
        const val NETWORK_SUCCESS = "privacy_network_success"
        const val NETWORK_FAILURE = "privacy_network_failure"
        const val ADS_ID_CHANGE = "privacy_ads_id_changed"
        const val INVALID_CONSENT_RECORD_VALUE = "privacy_invalid_consent_record_value"
        const val FETCH_CONSENT_RECORD_SUCCESS = "privacy_fetch_consent_record_success"
        const val FETCH_CONSENT_RECORD_FAILURE = "privacy_fetch_consent_record_failure"
        const val FETCH_LEGAL_LINKS_SUCCESS = "privacy_fetch_legal_links_success"
        const val FETCH_LEGAL_LINKS = "privacy_fetch_legal_links"
        const val CONSENT_UPDATE_FAILURE = "privacy_inline_consent_update_failure"
        const val CONSENT_UPDATE_SUCCESS = "privacy_inline_consent_update_success"
        const val CONSENT_UPDATE_INITIATED = "privacy_inline_consent_update_initiated"
        const val MAIL_INLINE_CONSENT_UPDATE_FAILURE = "privacy_mail_consent_update_failure"
        const val MAIL_INLINE_CONSENT_UPDATE_SUCCESS = "privacy_mail_consent_update_success"
        const val MAIL_INLINE_CONSENT_UPDATE_INITIATED = "privacy_mail_consent_update_initiated"
        const val CACHED_CONSENT_RECORD_EXPIRED = "privacy_cached_consent_record_expired"
        const val CACHED_CONSENT_RECORD_ERROR = "privacy_cached_consent_record_error"
        const val CACHED_CONSENT_RECORD_NOT_EXISTS = "privacy_cached_consent_record_not_exists"
        const val DISMISS_TRAP_SAVE_GUC = "privacy_dismiss_trap_save_guc"
        const val DISMISS_TRAP = "privacy_dismiss_trap"
        const val FETCH_PCE_CONSENT_PAGE_SUCCESS = "privacy_fetch_pce_consent_page_success"
        const val FETCH_PCE_CONSENT_PAGE_FAILURE = "privacy_fetch_pce_consent_page_failure"
        const val FETCH_PCE_CONSENT_PAGE_INITIATED = "privacy_fetch_pce_consent_page_initiated"
        const val PCE_CONSENT_OPTIN_SUCCESS = "privacy_pce_consent_optin_success"
        const val PCE_CONSENT_OPTIN_FAILURE = "privacy_pce_consent_optin_failure"
        const val PCE_CONSENT_OPTIN_INITIATED = "privacy_pce_consent_optin_initiated"
        const val AGENT_AUTHENTICATION_FAILURE = "privacy_agent_authentication_failure"
        const val AGENT_AUTHENTICATION_SUCCESS = "privacy_agent_authentication_success"
        const val AGENT_AUTHENTICATION_KEY_NOT_GENERATED = "privacy_agent_authentication_key_not_generated"
        const val FETCH_EECC_CONSENT_PAGE_INITIATED = "privacy_fetch_eecc_consent_page_initiated"
        const val FETCH_MAIL_CONSENTS_PAGE_INITIATED = "privacy_fetch_mail_consents_page_initiated"
        const val FETCH_EECC_CONSENT_PAGE_FAILURE = "privacy_fetch_eecc_consent_page_failure"
        const val FETCH_MAIL_CONSENTS_PAGE_FAILURE = "privacy_fetch_mail_consents_page_failure"
        const val FETCH_EECC_CONSENT_PAGE_SUCCESS = "privacy_fetch_eecc_consent_page_success"
        const val FETCH_MAIL_CONSENTS_PAGE_SUCCESS = "privacy_fetch_mail_consents_page_success"
        // endregion

        /**
         * A static Logger object used to log any event by the SDK with custom implementation from
         * the Host app.
         * This static member is very important to be initialized as soon as possible.
         */
        private var logger: Logger? = null

        /**
         * Init the [.logger] instance of [com.quatador.mobile.privacy.PrivacyLog.Logger].
         *
         * Logger is supposed to be initialized only once. Any consecutive attempts will be ignored
         * in production or will cause [IllegalStateException] in debug mode.
         *
         * @param logger the custom implementation of [com.quatador.mobile.privacy.PrivacyLog.Logger]
         * to be used by SDK to forward log events.
         */
        @JvmStatic
        @Synchronized
        fun initLogger(logger: Logger?) {
            // Only the first non-null logger is kept. Passing null while none is set leaves the
            // slot empty, so a later call can still set one. A second init throws only when
            // PrivacyUtils.isDebugBuild() is true and is silently ignored otherwise. @Synchronized
            // stops two threads from both seeing null and both assigning.
            if (Companion.logger == null) {
                Companion.logger = logger
            } else if (Companion.logger != null && PrivacyUtils.isDebugBuild()) {
                // This exception is only thrown in debug mode
                throw IllegalStateException("You can init logger only once!")
            }
        }

        /**
         * Each call returns a fresh Helper with an empty map, so parameters from one event never
         * carry into another.
         */
        @JvmStatic
        fun with(): Helper {
            return Helper()
        }

        /**
         * "dashboard", matched in any case, maps to fixed constants that don't follow the prefix
         * pattern. Other keys are inserted exactly as given, with no case change. For example,
         * "do_not_sell" with SUCCESS gives "privacy_prepare_do_not_sell_link_success", which
         * equals PREPARE_DO_NOT_SELL_LINK_SUCCESS.
         */
        internal fun buildEventKeyForGenericLink(privacyLinkKey: String, eventType: PrivacyLinkEventType): String =
            if (privacyLinkKey.equals("dashboard", ignoreCase = true)) {
                when (eventType) {
                    PrivacyLinkEventType.PREPARE -> PREPARE_DASHBOARD
                    PrivacyLinkEventType.SUCCESS -> DASHBOARD_SUCCESS
                    PrivacyLinkEventType.FAILURE -> DASHBOARD_FAILURE
                }
            } else {
                when (eventType) {
                    PrivacyLinkEventType.PREPARE -> "privacy_prepare_${privacyLinkKey}_link"
                    PrivacyLinkEventType.SUCCESS -> "privacy_prepare_${privacyLinkKey}_link_success"
                    PrivacyLinkEventType.FAILURE -> "privacy_prepare_${privacyLinkKey}_link_failure"
                }
            }
    }

    /**
     * Provides fluent style with a chained API that helps create parameters for logging.
     * This generic helper is available in SDK for all events, however pre-defined static typed
     * [Helper.logTelemetry] method is exposed.
     * You are advised to re-use the corresponding helper methods for event parameters.
     */
    class Helper {
        /**
         * Parameters accumulate and are never cleared. Logging twice with one Helper resends
         * everything set before.
         */
        private val params: MutableMap<String?, String?> = HashMap()

        /**
         * Event logging with the related parameters
         *
         * @param context
         * @param eventName this is the [PrivacyLog] event key for the corresponding event.
         */
        fun logEvent(context: Context?, eventName: String?) {
            // With no context or no logger, the event is dropped and no identifiers are collected.
            if (context == null || logger == null) {
                return
            }

            // Debug identifiers and the locale are written after the caller's parameters, so they
            // replace any caller value under the same key. The logger receives this same mutable
            // map, not a copy.
            params.putAll(Identifiers.getDebugIdentifiers(context))
            params[Stub.Request.DEVICE_LOCALE] = Identifiers.locale
            logger?.logEvent(eventName, params)
        }

        /**
         * Only NetworkManager.NetworkException adds "ecode". Every exception sets the message
         * fields, and a null message is stored as a null value.
         */
        fun logException(context: Context, eventName: String, exception: Exception) {
            if (exception is NetworkManager.NetworkException) {
                errorCode(exception.responseCode)
            }
            errorMessage(exception.message)
            logEvent(context, eventName)
        }

        /**
         * Telemetry events only to be used for perf metrics.
         *
         * @param eventName name of the perf event, noted as a `crumb` in telemetry logs
         */
        fun logTelemetry(eventName: String?) {
            // Unlike logEvent, this needs no context and adds no debug identifiers or locale. Only
            // the parameters set through this Helper are sent.
            if (logger == null) {
                return
            }
            logger?.logTelemetry(eventName, params)
        }

        internal fun duration(duration: Long): Helper {
            params["duration"] = duration.toString()
            return this
        }

        internal fun errorCode(errorCode: Int): Helper {
            params["ecode"] = errorCode.toString()
            return this
        }

        /**
         * Both keys always carry the same text.
         */
        internal fun errorMessage(errorMessage: String?): Helper {
            params["error_message"] = errorMessage
            params["error_desc"] = errorMessage
            return this
        }

        internal fun responseCode(responseCode: Int): Helper {
            params["response_code"] = responseCode.toString()
            return this
        }

        internal fun response(response: String): Helper {
            params["response"] = response
            return this
        }

        internal fun uri(stringUri: String): Helper {
            params["uri"] = stringUri
            return this
        }

        internal fun doNotSellUri(doNotSellUri: Uri): Helper {
            params["do_not_sell_uri"] = doNotSellUri.toString()
            return this
        }

        internal fun yourPrivacyChoicesUri(uri: Uri): Helper {
            params["your_privacy_choices_uri"] = uri.toString()
            return this
        }

        internal fun dashboardUri(dashboardUri: Uri): Helper {
            params["dashboard_uri"] = dashboardUri.toString()
            return this
        }

        internal fun caPrivacyNoticeUri(uri: Uri): Helper {
            params["ca_privacy_notice_uri"] = uri.toString()
            return this
        }

        /**
         * Any value other than "device" in any case, including null, is recorded as "user", so the
         * raw guid is never logged. "device" keeps its original case: "Device" stays "Device",
         * while "abc" becomes "user".
         */
        internal fun guid(guid: String?): Helper {
            // region Bucket for type of guid
            var guid = guid
            guid = if ("device".equals(guid, ignoreCase = true)) {
                guid
            } else {
                "user"
            }
            params["guid"] = guid
            // endregion
            return this
        }

        internal fun id(id: String?): Helper {
            params["id"] = id
            return this
        }

        /** Logs the event for a 5% sample of calls. */
        fun logEventWithSample(context: Context?, eventName: String?) {
            if (java.util.Random().nextInt(100) < 5) logEvent(context, eventName)
        }

        internal fun trapUri(trapUri: Uri): Helper {
            params["trap_uri"] = trapUri.toString()
            return this
        }

        internal fun gucCookie(gucCookie: String): Helper {
            params["guc_cookie"] = gucCookie
            return this
        }

        internal fun partnerConsentPageUri(partnerConsentUri: Uri): Helper {
            params["partner_consent_page_uri"] = partnerConsentUri.toString()
            return this
        }

        /**
         * Returns the live parameter map, so later setter calls show through it.
         */
        internal val eventParams: Map<String?, String?>
            get() = params

        companion object
    }
}
