package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils
import org.json.JSONObject

/**
 * Keeps the keys of the dynamically registered client: fetches its management access token, adds a
 * key when the stored pair is gone, and replaces the key when rotation is due. Each call reports
 * success; a failure is logged and leaves the stored values as they were.
 */
class DCRKeyRotationManager(private val context: Context) {

    private val accountNetworkAPI: AccountNetworkAPI = AccountNetworkAPI.getInstance(context)

    /** Asks for the management access token, authenticated by a client assertion of [dcrClientId]. */
    @WorkerThread
    fun fetchManagementAccessToken(dcrClientId: String): Boolean {
        val uri = createUri(GlobalConstants.APIPath.FETCH_MANAGEMENT_ACCESS_TOKEN_PATH, dcrClientId)
        return try {
            val body = JsonObject()
            AuthHelper.getClientAssertionParams(context, AuthConfig(context), dcrClientId).forEach { (key, value) ->
                body.addProperty(key, value)
            }
            val response = accountNetworkAPI.postJson(context, uri, createHeaders(null), body.toString())
            val token = JSONObject(response).optString("management_access_token")
            if (token.isBlank()) {
                AnalyticsLogger.logErrorEvent("phnx_dcr_mat_failure", "phnx_dcr_mat_failure_blank_token")
                false
            } else {
                ManagementAccessTokenStorage.setManagementAccessToken(context, token)
                AnalyticsLogger.logEvent("phnx_dcr_mat_success", null)
                true
            }
        } catch (e: Exception) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_mat_failure", e.message)
            false
        }
    }

    /** Registers a new key pair for the client; the pair is stored only once the server took it. */
    @WorkerThread
    fun addDCRKey(dcrClientId: String, managementAccessToken: String): Boolean {
        val uri = createUri(GlobalConstants.APIPath.ADD_DCR_KEY_PATH, dcrClientId)
        return try {
            val keyPair = KeyStoreUtils.generateDCRKeyPair()
            accountNetworkAPI.postJson(context, uri, createHeaders(managementAccessToken), createKeysBody(keyPair.public).toString())
            KeyStoreUtils.saveDcrKeyPair(context, keyPair)
            AnalyticsLogger.logEvent("phnx_dcr_add_key_success", null)
            true
        } catch (e: Exception) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_add_key_failure", e.message)
            false
        }
    }

    /** Replaces the client's key by a new pair and records the rotation time. */
    @WorkerThread
    fun replaceDCRKey(dcrClientId: String, managementAccessToken: String): Boolean {
        val uri = createUri(GlobalConstants.APIPath.REPLACE_DCR_KEY_PATH, dcrClientId)
        return try {
            val keyPair = KeyStoreUtils.generateDCRKeyPair()
            accountNetworkAPI.putJson(context, uri, createHeaders(managementAccessToken), createKeysBody(keyPair.public).toString())
            KeyStoreUtils.saveDcrKeyPair(context, keyPair)
            PreferencesUtils.putLongPreference(context, Utils.SharedPreferenceUtils.KEY_PREF_DCR_KEY_ROTATION_TIMESTAMP, System.currentTimeMillis())
            AnalyticsLogger.logEvent("phnx_dcr_key_rotation_success", null)
            true
        } catch (e: Exception) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_key_rotation_failure", e.message)
            false
        }
    }

    private fun createUri(path: GlobalConstants.APIPath, dcrClientId: String): String =
        Uri.Builder()
            .scheme("https")
            .authority("api." + AuthConfig.getIdpDomain(context))
            .path(String.format(path.path, dcrClientId))
            .build()
            .toString()

    private fun createHeaders(managementAccessToken: String?): Map<String, String> {
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        if (managementAccessToken != null) {
            headers["Authorization"] = "Bearer $managementAccessToken"
        }
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, null))
        return headers
    }

    private fun createKeysBody(publicKey: java.security.PublicKey): JsonObject {
        val keys = JsonArray()
        keys.add(KeyStoreUtils.generateJwkFromPublicKey(publicKey))
        val jwks = JsonObject()
        jwks.add(GlobalConstants.KEYS, keys)
        val body = JsonObject()
        body.add(GlobalConstants.JWKS, jwks)
        return body
    }
}
