/*
 * Utility helpers for an authentication SDK, grouped into nested objects that keep no state of
 * their own. They check app-link configuration and Google Play services availability, and match a
 * URL host against built-in and remotely configured domain suffixes. Other helpers parse, format
 * and validate cookies held in JSON arrays, and read and write two SharedPreferences files: the
 * SDK's "phoenix_preferences" and one named after the app package. The rest join string lists with
 * a U+0002 separator and split them back, and decode the claims of a JWT.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.net.HttpCookie
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

object Utils {
    @JvmStatic
    fun isAppLinksConfigured(context: Context): Boolean {
        // This is true only when the application metadata exists and its
        // "phoenix_oath_idp_top_level_domain" entry is a non-empty string. A missing bundle or a
        // missing key both give false.
        return GlobalUtils.ApplicationInfoUtils.getApplicationMetaData(context)?.run {
            getString("phoenix_oath_idp_top_level_domain")?.isNotEmpty() ?: false
        } ?: false
    }

    fun isGooglePlayAvailable(context: Context): Boolean {
        // Any status other than SUCCESS gives false, such as missing, disabled or needing an
        // update.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    }

    object NetworkUtils {
        @JvmStatic
        fun isHostInAllowList(context: Context, urlString: String): Boolean {
            // A URL with no host parses to an empty host, which ends with none of the suffixes, so
            // the method returns false.
            val host = Uri.parse(urlString).host.orEmpty()
            // The leading dot makes only subdomains match. For example, "login.example.com" ends
            // with ".example.com", but "example.com" and "badexample.com" do not.
            val pathsWhiteList = listOf(
                ".yahoo.com",
                ".aol.com",
                ".quatador.com"
            )

            val remoteConfigManager = PhoenixRemoteConfigManager.getInstance(context)
            val remotePathsWhiteList = mutableListOf<String>()
            // If there is no remote config, or it has no "webViewHostsAllowList" array, this list
            // stays empty and only the built-in suffixes apply.
            remoteConfigManager.remoteConfig?.optJSONArray("webViewHostsAllowList")?.let {
                for (index in 0 until it.length()) {
                    remotePathsWhiteList += it.optString(index)
                }
            }

            val validPaths = mutableListOf<String>()
            // union drops suffixes that appear in both lists. Order is irrelevant because the
            // result depends only on whether any suffix matches.
            val collectionOfWhiteList = pathsWhiteList.union(remotePathsWhiteList).toList()

            collectionOfWhiteList.forEach {
                if (host.endsWith(it)) {
                    validPaths += it
                }
            }

            return validPaths.isNotEmpty()
        }
    }

    object CookieUtils {
        @JvmStatic
        fun parseJsonToCookieList(cookiesString: String): List<HttpCookie> {
            val cookieList = mutableListOf<HttpCookie>()

            // Any exception ends the loop, so cookies added before the bad entry are still
            // returned and the later entries are skipped.
            try {
                val jsonArray = JSONArray(cookiesString)
                for (i in 0 until jsonArray.length()) {
                    val tmpJsonObject = jsonArray.getJSONObject(i)

                    // skip B and BX cookies when VT_SDK is set
                    val cookieName = tmpJsonObject.getString("name")
                    // The B and BX names are dropped only while AuthManager.VT_SDK is true.
                    // Otherwise they go through the same parsing as any other name.
                    if (("B" == cookieName || "BX" == cookieName)
                        && AuthManager.VT_SDK
                    ) {
                        continue
                    }

                    val cookieValue = tmpJsonObject.getString("value")
                    // The stored value is placed after "=" as is, so attributes inside it, such as
                    // "; Domain=...", are parsed into the cookie too.
                    val cookie = HttpCookie.parse("$cookieName=$cookieValue")[0]
                    // A cookie is kept only when its parsed domain is non-blank. Entries whose
                    // value carries no Domain attribute are left out of the result.
                    if ((cookie.domain?.isNotBlank()) == true) {
                        cookieList.add(cookie)
                    }
                }
            } catch (e: Exception) {
                GlobalUtils.Log.e("Utils", "parseJsonToCookieList: There is exception when parsing cookies")
            }
            return cookieList
        }

        @JvmStatic
        fun formatCookieListToString(cookieList: List<HttpCookie>): String {
            var resultMessage = ""
            cookieList.forEach {
                resultMessage += "${it.name}=${it.value};"
            }
            return resultMessage
        }

        @JvmStatic
        fun findCookieStringFromJsonByName(jsonCookiesString: String, searchedCookieName: String): String {
            try {
                val jsonArray = JSONArray(jsonCookiesString)
                for (i in 0 until jsonArray.length()) {
                    val tmpJsonObject = jsonArray.getJSONObject(i)
                    val cookieName = tmpJsonObject.getString("name")

                    if (searchedCookieName == cookieName) {
                        val cookieValue = tmpJsonObject.getString("value")
                        return "$cookieName=$cookieValue"
                    }
                }
            } catch (e: Exception) {
                GlobalUtils.Log.e("Utils", "findCookieStringFromJsonByName: There is exception when parsing cookies")
            }
            return ""
        }

        @JvmStatic
        fun isValidCookie(appContext: Context, cookieName: String, cookieString: String?): Boolean {
            if (cookieName.isBlank() || cookieString.isNullOrBlank()) {
                return false
            }
            val httpCookies = try {
                // HttpCookie.parse throws for a header it cannot read. That case is logged and
                // treated as invalid.
                HttpCookie.parse(cookieString)
            } catch (e: Exception) {
                GlobalUtils.Log.e("Utils", "isValidCookie: cookie string is not parsable", e)
                return false
            }

            // Check if parsed cookie list mismatching, which means this string maybe malformatted.
            if (httpCookies == null || httpCookies.size != 1) {
                return false
            }

            val cookie = httpCookies[0]
            // The name comparison is exact and case-sensitive.
            if (cookieName != cookie.name) {
                return false
            }

            val loginHost = AuthConfig.getIdpHost(appContext)
            val cookieDomain = cookie.domain
            // A cookie with no domain is accepted. The last test covers a host equal to the domain
            // minus its dot: domain ".example.com" with host "example.com" passes, because
            // "example.com" does not end with ".example.com".
            return (cookieDomain.isNullOrBlank()
                    || loginHost.endsWith(cookieDomain)
                    || (loginHost == cookieDomain.removePrefix(".")))
        }
    }
    /**
     * The constants are keys shared by callers of the accessors below. Most go in the SDK file and
     * the rest in the app file, depending on which accessor a caller uses.
     */
    object SharedPreferenceUtils {
        // Shared Preference for Phoenix SDK
        const val KET_PUSH_ENABLED = "push_enabled"
        const val KEY_PREF_LAST_RECEIVED_PUSH_TOKEN = "last_received_push_token"
        const val KET_CAMERA_PERMISSION_GRANTED = "camera_permission_granted"
        const val KEY_PREF_APP_LOCK = "app_lock"
        const val KEY_PREF_APP_LOCK_INTERVAL = "app_lock_interval"
        const val KEY_PREF_APP_BACKGROUND_TIME = "app_background_time"
        const val KEY_PREF_ACCOUNT_LOCK = "account_lock"
        const val KEY_IDENTITY_NOTIFICATION_MESSAGE_CACHE_PREFIX =
            "phoenix_sdk_push_message_unique_id_list_"
        const val KEY_ANDROID_SYSTEM_VERSION = "android_system_version"
        const val KEY_PHOENIX_VERSION = "phoenix_version"
        const val KEY_DEVICE_NAME = "device_name"
        const val KEY_AUTHENTICATOR_PACKAGE = "phx_authenticator"
        const val KEY_DCR_CLIENT_ID = "dcr_client_id"
        const val KEY_DCR_MAT = "dcr_mat"
        const val KEY_DCR_LAST_FAILED_TIMESTAMP = "dcr_last_failed_time"
        const val KEY_PREF_FS_COOKIE_IN_ASDK = "fsc"
        const val KEY_PREF_DCR_KEY_ROTATION_TIMESTAMP = "dcr_key_rotation_time"
        const val MESSAGE_CACHED_PREF_NAME = "phoenixsdk_push_message_dedup"
        const val KEY_CONSENT_REFRESH_PERIODIC_JOB_PREVIOUS_INTERVAL_IN_HOURS =
            "consent_refresh_periodic_job_previous_interval_in_hours"

        /* Generic accessor methods for String in Phoenix SDK SharedPreferences */
        @JvmStatic
        fun getStringFromPhoenixSharedPreference(context: Context, key: String): String = getPhoenixSharedPreference(context).getString(key, "") ?: ""
        /**
         * apply() makes the new value visible to readers of this SharedPreferences at once and
         * writes it to disk in the background. A write failure is not reported to the caller.
         */
        @JvmStatic
        fun putStringToPhoenixSharedPreference(context: Context, key: String, value: String) {
            getPhoenixSharedPreference(context).edit().also { editor ->
                editor.putString(key, value)
                editor.apply()
            }
        }

        /* Generic accessor methods for Boolean in Phoenix SDK SharedPreferences */
        @JvmStatic
        fun getBooleanFromPhoenixSharedPreference(context: Context, key: String, defaultValue: Boolean): Boolean = getPhoenixSharedPreference(context).getBoolean(key, defaultValue)
        @JvmStatic
        fun putBooleanToPhoenixSharedPreference(context: Context, key: String, value: Boolean) {
            getPhoenixSharedPreference(context).edit().putBoolean(key, value).apply()
        }

        /* Generic accessor methods for Long in Phoenix SDK SharedPreferences */
        @JvmStatic
        fun getLongFromPhoenixSharedPreference(context: Context, key: String, defaultValue: Long): Long = getPhoenixSharedPreference(context).getLong(key, defaultValue)
        @JvmStatic
        fun putLongToPhoenixSharedPreference(context: Context, key: String, value: Long) {
            getPhoenixSharedPreference(context).edit().putLong(key, value).apply()
        }

        @JvmStatic
        fun clearPhoenixSharedPreference(context: Context, key: String) {
            getPhoenixSharedPreference(context).edit().remove(key).apply()
        }

        /* Generic accessor methods for String in App SharedPreferences */
        @JvmStatic
        fun getStringFromAppSharedPreference(context: Context, key: String): String? = getAppSharedPreference(context).getString(key, "")

        /* Generic accessor methods for Boolean in App SharedPreferences */
        @JvmStatic
        fun getBooleanFromAppSharedPreference(context: Context, key: String, defaultValue: Boolean): Boolean = getAppSharedPreference(context).getBoolean(key, defaultValue)
        @JvmStatic
        fun putBooleanToAppSharedPreference(context: Context, key: String, value: Boolean) {
            getAppSharedPreference(context).edit().putBoolean(key, value).apply()
        }

        /* Generic accessor methods for Long in App SharedPreferences */
        @JvmStatic
        fun getLongFromAppSharedPreference(context: Context, key: String, defaultValue: Long): Long = getAppSharedPreference(context).getLong(key, defaultValue)
        @JvmStatic
        fun putLongToAppSharedPreference(context: Context, key: String, value: Long) {
            getAppSharedPreference(context).edit().putLong(key, value).apply()
        }
        @JvmStatic
        fun putStringToAppSharedPreference(context: Context, key: String, value: String) {
            val editor = getAppSharedPreference(context).edit()
            editor.putString(key, value)
            editor.apply()
        }
        @JvmStatic
        fun resetSecuritySharedPreferenceIfRequired(appContext: Context) {
            if (AppForegroundChecker.getInstance().isSecurityFeatureEnabled(appContext) && !AppForegroundChecker.getInstance().isDeviceLockSet(appContext)) {
                putBooleanToPhoenixSharedPreference(appContext, KEY_PREF_ACCOUNT_LOCK, false)
                putBooleanToPhoenixSharedPreference(appContext, KEY_PREF_APP_LOCK, false)
                putLongToPhoenixSharedPreference(appContext, KEY_PREF_APP_LOCK_INTERVAL, TimeoutIntervals.ONE_MINUTE.value())
            }
        }

        @JvmStatic
        fun getPhoenixSharedPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                "phoenix_preferences",
                Context.MODE_PRIVATE
            )
        }

        fun getAppSharedPreference(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                context.packageName,
                Context.MODE_PRIVATE
            )
        }
    }

    object SerializeUtils {
        @JvmStatic
        fun serialize(values: List<String>): String {
            // The U+0002 control character serves as the separator. A value that itself contains
            // U+0002 would be split into several entries by deserialize.
            val serializedString = values.joinToString(
                separator = "\u0002"
            )
            // Both an empty list and a list holding one empty string give "".
            return if (serializedString.isEmpty()) {
                ""
            } else {
                serializedString
            }
        }

        /**
         * deserialize drops blank pieces, so ["a", " ", "b"] comes back as ["a", "b"]. Null or
         * empty input gives an empty list.
         */
        @JvmStatic
        fun deserialize(input: String?): List<String> = input?.split("\u0002")?.filter { it.isNotBlank() } ?: listOf()
    }

    object JwtUtils {
        @JvmStatic
        fun getClaimPayloadAsJsonFromJwt(jwt: String): JSONObject {
            // Blank input and input that does not split into exactly three dot-separated parts
            // throw IllegalArgumentException before any decoding.
            if (jwt.isBlank()) {
                throw IllegalArgumentException("Empty argument")
            }

            val jwtParts = jwt.split(".")
            if (jwtParts.size != 3) {
                throw IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string")
            }

            // URL_SAFE decodes the base64url alphabet used in JWT segments, with '-' and '_' in
            // place of '+' and '/'. Invalid base64 throws IllegalArgumentException.
            val payloadBytes = Base64.decode(jwtParts[1], Base64.URL_SAFE)
            // The decoded bytes are read as UTF-8. If the result is not a JSON object, the
            // JSONObject constructor throws JSONException.
            return JSONObject(String(payloadBytes, StandardCharsets.UTF_8))
        }
    }
}
