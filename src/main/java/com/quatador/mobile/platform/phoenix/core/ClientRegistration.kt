/*
 * Decides on each call whether to fetch a management access token, rotate or add the DCR key, or
 * register the app afresh through dynamic client registration. Registration posts a JSON body
 * built from the redirect URI, a bundled software statement, a newly generated public key as a JWK
 * and optional attestation data. The client id and key pair are stored only when the server
 * returns a client id. Each path in dynamicClientRegister that returns false stamps
 * dcr_last_failed_time, and shouldCallDCRAPIs makes later calls return false until a
 * remote-configured cooldown has passed. Key rotation is throttled separately by a remote
 * interval.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.yahoo.android.yconfig.ConfigManager
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.PublicKey
import org.json.JSONException
import org.json.JSONObject

/**
 * Needs Android M or later. Apart from the cached network API, the class keeps no state of its
 * own, so every call rereads preferences, the keystore and remote config.
 */
@RequiresApi(Build.VERSION_CODES.M)
class ClientRegistration(private val context: Context, private val softwareStatementResourceId: Int) {

    /**
     * Looks up the raw resource named sw_stmt in the app's own package. Android's getIdentifier
     * returns 0 when no such resource exists, and getSoftwareStatement then fails when it opens
     * that id.
     */
    constructor(context: Context) : this(
        context,
        context.resources.getIdentifier(SOFTWARE_STATEMENT_RESOURCE_NAME, SOFTWARE_STATEMENT_RESOURCE_TYPE, context.packageName)
    )

    /**
     * This is a shared instance obtained per context, and it is used only for the registration
     * POST.
     */
    private val accountNetworkAPI: AccountNetworkAPI = AccountNetworkAPI.getInstance(context)

    /**
     * Returns false only while the failure cooldown is still running. Branches 1 to 3 return true
     * whatever their outcome is, and every other case returns the result of re-registering.
     * Example: a stored client id, a missing key pair and a blank token match none of the three
     * branches, so the client registers again.
     */
    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun initDcrRegistrationOrDcrKeyRotation(): Boolean {

        // Still within the retry cool down time after the last failure
        if (!shouldCallDCRAPIs()) {
            return false
        }

        // A blank value means no client id has been stored, which sends the call to
        // re-registration.
        val dcrClientId = PreferencesUtils.getStringPreference(context, "dcr_client_id")
        val isDcrKeyPairAvailable = KeyStoreUtils.isDcrKeyPairAvailable(context)
        val managementAccessToken = ManagementAccessTokenStorage.getManagementAccessToken(context)

        // 1. if Management Access Token is not available, get it
        if (dcrClientId.isNotBlank() && isDcrKeyPairAvailable && managementAccessToken.isBlank()) {
            // fetch management access token only, the fetch result would not be checked
            DCRKeyRotationManager(context).fetchManagementAccessToken(dcrClientId)
            return true
        }

        // 2. if client id, key pair and Management Access Token are all available, rotate the DCR key when due
        if (dcrClientId.isNotBlank() && isDcrKeyPairAvailable && managementAccessToken.isNotBlank()) {
            // Both the feature flag and the elapsed rotation interval must hold. If either fails,
            // nothing is done, but the method still returns true.
            if (isFeatureDCRKeyRotationEnabled() && shouldCallDCRKeyRotation()) {
                DCRKeyRotationManager(context).replaceDCRKey(dcrClientId, managementAccessToken)
            }
            return true
        }

        // 3. if the DCR key pair is missing, add a new DCR key
        if (dcrClientId.isNotBlank() && !isDcrKeyPairAvailable && managementAccessToken.isNotBlank()) {
            // add dcr key only, the fetch result would not be checked
            DCRKeyRotationManager(context).addDCRKey(dcrClientId, managementAccessToken)
            return true
        }

        // 4. otherwise register the client again
        return dynamicClientRegister()
    }

    /**
     * Runs these steps in order: clear any old management token, warn if a key pair already
     * exists, generate a new pair, build the attestation, URI, headers and body, then POST.
     * Exceptions raised while building the attestation or the body are not caught here and
     * propagate to the caller without a failure stamp.
     */
    @WorkerThread
    @Throws(IOException::class, GeneralSecurityException::class, JSONException::class)
    fun dynamicClientRegister(): Boolean {
        AnalyticsLogger.logEvent("phnx_dcr_start", null)

        val previousManagementAccessToken = ManagementAccessTokenStorage.getManagementAccessToken(context)
        if (previousManagementAccessToken.isNotBlank()) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_warning", "phnx_dcr_warning_re_register_with_mat_not_blank")
            // With the token cleared, a successful registration leaves a stored id and key pair
            // but no token. The next initDcrRegistrationOrDcrKeyRotation call then takes branch 1
            // and fetches a token for the new id.
            ManagementAccessTokenStorage.clearManagementAccessToken(context)
        }

        if (KeyStoreUtils.isDcrKeyPairAvailable(context)) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_warning", "phnx_dcr_warning_re_register_with_existing_public_key")
        }

        val redirectUrl = AuthConfig(context).redirectUri
        val redirectUris = arrayListOf(Uri.parse(redirectUrl))

        val keyPair: KeyPair
        try {
            // If key generation fails, the failure time is still stamped, so no retry happens
            // until the cooldown passes.
            keyPair = KeyStoreUtils.generateDCRKeyPair()
        } catch (e: Exception) {
            AnalyticsLogger.logErrorEvent("phnx_dcr_failure", e.message)
            postProcessAfterDynamicClientRegisterFailed()
            return false
        }

        // An empty string here means the body is built without an attestation member.
        val attestationJsonString = createAttestationJsonString(context, keyPair)

        val clientRegistrationUri = createClientRegistrationRequestUri()
        val clientRegistrationHeaders = createClientRegistrationRequestHeader()
        val clientRegistrationBody = createClientRegistrationRequestBody(redirectUris, keyPair.public, attestationJsonString)

        try {
            val clientRegistrationResponse = accountNetworkAPI.postJson(context, clientRegistrationUri, clientRegistrationHeaders, gson.toJson(clientRegistrationBody))
            // A null or blank body counts as a failure before any parsing is attempted.
            if (clientRegistrationResponse.isNullOrBlank()) {
                AnalyticsLogger.logErrorEvent("phnx_dcr_failure", "phnx_dcr_failure_blank_dcr_id")
                postProcessAfterDynamicClientRegisterFailed()
                return false
            }

            val clientRegistrationResponseFromJson = gson.fromJson(clientRegistrationResponse, ClientRegistrationResponse::class.java)
            val returnedDcrId = clientRegistrationResponseFromJson.clientId

            // A response without a client id is treated as a server-side rejection, and its error
            // field is logged.
            if (returnedDcrId.isNullOrBlank()) {
                val registerErrorTitle = clientRegistrationResponseFromJson.error
                AnalyticsLogger.logErrorEvent("phnx_dcr_failure", registerErrorTitle)
                postProcessAfterDynamicClientRegisterFailed()
                return false
            } else {
                // Both the id and the key pair are written only on success, so a failed attempt
                // never stores a new id.
                PreferencesUtils.putStringPreference(context, "dcr_client_id", returnedDcrId)
                KeyStoreUtils.saveDcrKeyPair(context, keyPair)
                AnalyticsLogger.logEvent("phnx_dcr_success", null)
                return true
            }
        } catch (e: Exception) {
            // This catches network and JSON parsing exceptions alike and routes them to the same
            // failure stamp.
            AnalyticsLogger.logErrorEvent("phnx_dcr_failure", e.message)
            postProcessAfterDynamicClientRegisterFailed()
            return false
        }
    }

    /**
     * Reads the whole raw resource as UTF-8 text, closing the reader through use, and parses it as
     * a JSON object.
     */
    fun getSoftwareStatement(): JsonObject {
        val softwareStatementContent = context.resources.openRawResource(softwareStatementResourceId)
                .bufferedReader(Charsets.UTF_8)
                .use { it.readText() }
        return gson.fromJson(softwareStatementContent, JsonObject::class.java)
    }

    @VisibleForTesting
    fun createClientRegistrationRequestBody(redirectUris: List<Uri>, publicKey: PublicKey, attestationJsonString: String): JsonObject {
        val dcrRequestBody = JsonObject()
        val uris = JsonArray()
        redirectUris.forEach {
            uris.add(it.toString())
        }
        // Redirect Uri
        dcrRequestBody.add("redirect_uris", uris)
        // Software statement
        dcrRequestBody.addProperty(JSON_KEY_SOFTWARE_STATEMENT, getSoftwareStatement()["softwareStatement"].asString)
        // Public Key in Jwk
        val jwks = JsonArray()
        val jwk1: JsonObject = KeyStoreUtils.generateJwkFromPublicKey(publicKey)
        jwks.add(jwk1)
        val key = JsonObject()
        key.add("keys", jwks)
        dcrRequestBody.add("jwks", key)
        if (attestationJsonString.isNotBlank()) {
            // App Attestation
            dcrRequestBody.add("attestation", gson.fromJson(attestationJsonString, JsonObject::class.java))
        }
        dcrRequestBody.addProperty("src", "androidphnx")
        dcrRequestBody.addProperty("srcv", "8.41.0")
        dcrRequestBody.addProperty("appid", context.packageName)
        dcrRequestBody.addProperty("appsrcv", BaseUri.getAppVersion(context))
        return dcrRequestBody
    }

    @VisibleForTesting
    fun createClientRegistrationRequestHeader(): Map<String, String> {
        val headers = mutableMapOf(
            "Accept" to "application/json",
            "Content-Type" to "application/json"
        )
        // The cookie entries are added after the defaults, so any entry with the same key replaces
        // Accept or Content-Type.
        headers.putAll(GlobalUtils.CookieUtils.createRequestCookieHeader(context, null))
        return headers
    }

    @VisibleForTesting
    fun createClientRegistrationRequestUri(): String {
        val loginHost = AuthConfig.getIdpDomain(context)
        val apiDomain = "api.$loginHost"

        val clientRegistrationUri = Uri.Builder()
            .scheme("https")
            .authority(apiDomain)
            .path(GlobalConstants.APIPath.CLIENT_REGISTRATION_PATH.path)
            .appendQueryParameter(
                "device_id", GlobalUtils.DeviceInfoUtils.getDeviceId(context)
            )
            .appendQueryParameter(
                "device_name", GlobalUtils.DeviceInfoUtils.getDeviceName(context)
            )
            .appendQueryParameter(
                "device_type", GlobalUtils.DeviceInfoUtils.getDeviceType()
            )
            .build()
        return clientRegistrationUri.toString()
    }

    @VisibleForTesting
    fun postProcessAfterDynamicClientRegisterFailed() {
        // This timestamp is the only input that shouldCallDCRAPIs compares against the cooldown.
        PreferencesUtils.putLongPreference(context, "dcr_last_failed_time", System.currentTimeMillis())
    }

    @VisibleForTesting
    fun shouldCallDCRAPIs(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val phoenixRemoteConfigManager = PhoenixRemoteConfigManager.getInstance(context)
        val remoteConfig = phoenixRemoteConfigManager.getRemoteConfig()
        // The remote value is in seconds and defaults to 3600, so the default cooldown is
        // 3,600,000 ms.
        val retryColdDownTimeInMillis = if (remoteConfig != null) {
            remoteConfig.optInt("retryColdDownTime", 3600) * 1000L
        } else {
            3600 * 1000L
        }

        val lastFailed = PreferencesUtils.getLongPreference(context, "dcr_last_failed_time", 0L)
        // Example: with a failure stored at T and a call at T plus 30 minutes, 1,800,000 >
        // 3,600,000 is false, so the call is blocked. With no failure stored, the value defaults
        // to 0 and the call is allowed.
        return currentTimeMillis - lastFailed > retryColdDownTimeInMillis
    }

    @VisibleForTesting
    fun shouldCallDCRKeyRotation(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        val phoenixRemoteConfigManager = PhoenixRemoteConfigManager.getInstance(context)
        // 28 × 24 × 3600 gives 2,419,200 seconds.
        val defaultConfigInSec = 28 * 24 * 3600L
        val autoKeyRotateIntervalInSec = try {
            val latestString = ConfigManager.getInstance(phoenixRemoteConfigManager.appContext).appConfig
                .getLatestString("dcrKeyRotationConfig")
            JSONObject(latestString).getLong("phnx_dcr_key_rotation_interval")
        } catch (e: Exception) {
            // A missing config string, malformed JSON or a missing interval key all fall back to
            // the default.
            defaultConfigInSec
        }

        val autoKeyRotateRetryColdDownTimeInMillis = autoKeyRotateIntervalInSec * 1000L
        val lastTime = PreferencesUtils.getLongPreference(context, "dcr_key_rotation_time", 0L)
        // When no rotation time is stored, the value defaults to 0, so rotation counts as due.
        return currentTimeMillis - lastTime > autoKeyRotateRetryColdDownTimeInMillis
    }

    @VisibleForTesting
    fun isFeatureDCRKeyRotationEnabled(): Boolean {
        val remoteConfigManager = PhoenixRemoteConfigManager.getInstance(context)
        return remoteConfigManager.isFeatureEnabled(PhoenixRemoteConfigManager.Feature.DCR_KEY_ROTATION_ENABLED)
    }

    companion object {
        private const val JSON_KEY_SOFTWARE_STATEMENT = "software_statement"
        private const val SOFTWARE_STATEMENT_RESOURCE_NAME = "sw_stmt"
        private const val SOFTWARE_STATEMENT_RESOURCE_TYPE = "raw"
        private val gson = Gson()

        @VisibleForTesting
        fun isFeatureAppAttestationEnabled(context: Context): Boolean {
            return PhoenixRemoteConfigManager.getInstance(context).isFeatureEnabled(PhoenixRemoteConfigManager.Feature.APP_ATTESTATION_NONCE_ENABLED)
        }

        @Throws(JSONException::class)
        fun createAttestationJsonString(context: Context, keyPair: KeyPair): String {
            if (GlobalUtils.BuildConfigWrapper.isOnDebugMode(context)) {
                return ""
            }

            if (!isFeatureAppAttestationEnabled(context)) {
                return ""
            }

            AnalyticsLogger.logEvent("phnx_play_integrity_attest_start", null)

            var nonce: String
            try {
                nonce = AttestationUtils.getPlayIntegrityNonce(context)
            } catch (e: Exception) {
                AnalyticsLogger.logErrorEvent("phnx_play_integrity_attest_failure", e.message)
                // leave the attestation out of the request
                return ""
            }

            if (nonce.isBlank()) {
                AnalyticsLogger.logErrorEvent("phnx_play_integrity_attest_failure", "phnx_play_integrity_attest_failure_blank_nonce")
                return ""
            }

            var signedNonce: String
            try {
                // The nonce is signed with the new DCR private key, which is the same key whose
                // public half is sent in the request.
                signedNonce = KeyStoreUtils.sign(nonce, keyPair)
            } catch (e: Exception) {
                AnalyticsLogger.logErrorEvent("phnx_play_integrity_attest_failure", e.message)
                return ""
            }

            if (signedNonce.isBlank()) {
                AnalyticsLogger.logErrorEvent("phnx_play_integrity_attest_failure", "phnx_play_integrity_attest_failure_blank_signed_nonce")
                return ""
            }

            val jwe = AttestationUtils.getAppAttestationPlayIntegrityJwe(context, signedNonce!!)
            // The attestation combines the JWE, the raw nonce and the signed nonce.
            val attestationJson = AttestationUtils.buildAttestationDataWithSignedNonce(context, jwe, nonce!!, signedNonce!!).toString()
            AnalyticsLogger.logEvent("phnx_play_integrity_attest_success", null)
            return attestationJson
        }
    }
}
