/*
 * Drives DPoP-based agent authentication: it keeps a key pair under one alias, builds or reuses a
 * DPoP proof for the device cookie endpoint, decides when the access token needs renewing, posts
 * to that endpoint and assembles headers for device session requests. All token state lives in
 * AgentAuthCache, so getDeviceSessionRequestHeader yields headers only after both the DPoP token
 * and the access token have been saved there.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.vzm.mobile.acookieprovider.ACookieProvider
import com.yahoo.mobile.platform.kryptoknight.JwtProvider
import com.yahoo.mobile.platform.kryptoknight.KeyPairProvider
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object AgentAuthHelper {

    const val KEY_A3_COOKIE = "a3Cookie"
    const val KEY_A1_COOKIE = "a1Cookie"
    const val KEY_PCE_COOKIE = "pceCookie"
    const val KEY_ACCESS_TOKEN = "access_token"
    const val KEY_EXPIRES_IN = "expires_in"
    private val COOKIE_HEADER = "Cookie"
    private val DPOP_HEADER = "DPoP"
    private val AUTHORIZATION_HEADER = "Authorization"

    // Keyalias for KryptoKnight
    private const val DPOP_KEY_ALIAS = "sdk_privacy_agentAuthKey"

    @JvmStatic
    fun createJwtDPoP(context: Context): String? {
        // Stays null below API 23 or when creation fails before assignment; a cached non-empty
        // token is returned as is, so a new proof is created only when the cache has none.
        var dpopToken: String? = null
        try {
            if(PrivacyUtils.isApiLevelEqualOrAboveMarshMallow()) {
                dpopToken = AgentAuthCache.getDPoPToken(context)
                if(dpopToken.isNullOrEmpty()) {
                    // Built for a POST to the device cookie URI using the key under
                    // DPOP_KEY_ALIAS.
                    dpopToken = JwtProvider.createDPoPJWTAssertionWithKeyAlias(
                        DPOP_KEY_ALIAS,
                        "POST",
                        getDeviceCookieUri(context),
                        null
                    )
                    // save the dpopToken in shared preference
                    AgentAuthCache.saveDPoPToken(context, dpopToken)
                }
            }
        } catch (e: Exception) {
            // Logged, not thrown; the caller gets whatever dpopToken held when the failure
            // happened.
            PrivacyLog.with()
                .errorMessage(e.toString())
                .logEvent(context, "privacy_dpop_create_failure")
        }
        return dpopToken
    }

    @JvmStatic
    fun generateKey(): Boolean {
        // True when the key already exists or was just generated; false below API 23 or when the
        // key pair call throws.
        return if (PrivacyUtils.isApiLevelEqualOrAboveMarshMallow()) {
            try {
                if (!KeyPairProvider.isKeyPairAvailableWithKeyAlias(DPOP_KEY_ALIAS)) {
                    KeyPairProvider.generateKeyPairWithKeyAlias(DPOP_KEY_ALIAS)
                }
                return true
            } catch (e: Exception) {
                PrivacyLogger.e("AgentAuthHelper", "Failed to generate keypair", e)
                false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun isAccessTokenExpired(context: Context): Boolean {
        // Expiry is stored in seconds and the refresh time in milliseconds; for an expiry of 3600
        // and a refresh at T, the token counts as expired once now exceeds T + 3,600,000 ms.
        val accessExpiry: Long =
            AgentAuthCache.getDPoPAccessTokenExpiryInSeconds(context) * 1000
        val prevRefreshTime: Long =
            AgentAuthCache.getDPoPAccessTokenLastRefreshTime(context)
        val currentTime = System.currentTimeMillis()
        return currentTime - prevRefreshTime > accessExpiry
    }

    @JvmStatic
    fun isDPoPAccessTokenRefreshRequired(context: Context): Boolean {
        // Either no cached access token or an elapsed lifetime forces a refresh.
        return TextUtils.isEmpty(AgentAuthCache.getDPoPAccessToken(context)) || isAccessTokenExpired(context)
    }

    @JvmStatic
    fun isEligibleForAgentAuthentication(context: Context): Boolean {
        return PrivacyUtils.isApiLevelEqualOrAboveMarshMallow()
            && PrivacyRemoteConfigManager.isAgentAuthEnabled(context)
    }

    @WorkerThread
    @JvmStatic
    @Throws(JSONException::class, IOException::class, NetworkManager.NetworkException::class)
    fun callDeviceCookieIssuanceApi(context: Context, dPoPToken: String): JSONObject? {
        val reqUrl = getDeviceCookieUri(context).toString()
        val reqBody = JSONObject().apply {
            put(Stub.Request.SOURCE, Stub.Request.SOURCE_ANDROID)
            put(Stub.Request.SOURCE_VERSION, Stub.Request.SOURCE_VERSION_VALUE)
            put(Stub.Request.APPLICATION_SOURCE, context.packageName)
            put(Stub.Request.APPLICATION_SOURCE_VERSION, Identifiers.getApplicationVersionName(context))
        }

        val headers: MutableMap<String, String> = HashMap()
        headers[DPOP_HEADER] = dPoPToken

        val a1CookieValue = ACookieProvider.getInstance(context)?.aCookieForPromotion?.a1CookieString
        val a3CookieValue = ACookieProvider.getInstance(context)?.aCookieForPromotion?.a3CookieString
        val aCookieGuid = ACookieProvider.getInstance(context)?.aCookieForPromotion?.pceCookieString
        // The Cookie header starts with the A1 value and appends A3, then the PCE value, each
        // after a semicolon when non-blank; with A1 "a", A3 "b" and a blank PCE value it is "a;b",
        // and the header is sent only when A1 is non-null.
        var cookieHeader = "$a1CookieValue"
        a3CookieValue?.let {
            if(!it.isBlank()) {
                cookieHeader = "$a1CookieValue" + ";" + "$a3CookieValue"
            }
        }

        aCookieGuid?.let {
            if(!it.isBlank()) {
                cookieHeader = "$cookieHeader" + ";" + "$aCookieGuid"
            }
        }
        if (a1CookieValue != null) headers[COOKIE_HEADER] = cookieHeader
        return NetworkManager.executeJsonPostLegacy(reqUrl, headers, reqBody)
    }

    @JvmStatic
    fun getDeviceCookieUri(context: Context): Uri {
        val namespace: String = String.format(
            "consent.%s.example",
            Identifiers.getNamespace(context)
        )
        val builder = Uri.Builder()
        return builder.scheme("https")
            .authority(namespace)
            .path("/device/cookies")
            .build()
    }

    @JvmStatic
    fun getDeviceSessionRequestHeader(context: Context): Map<String, String>? {
        val dpopToken = AgentAuthCache.getDPoPToken(context)
        val dpopAccessToken = AgentAuthCache.getDPoPAccessToken(context)
        // Both tokens must be non-blank; otherwise no headers are returned rather than a partial
        // set.
        if(dpopToken.isNullOrBlank() || dpopAccessToken.isNullOrBlank()) {
            return null
        }
        return HashMap<String, String>().apply {
            put(DPOP_HEADER, dpopToken)
            put(AUTHORIZATION_HEADER, dpopAccessToken)
            // Cookie is added only when an A1 HTTP cookie exists, using its string form.
            ACookieProvider.getInstance(context)!!.aCookieForPromotion?.a1CookieHttpCookie?.let { put(COOKIE_HEADER, it.toString()) }
        }
    }
}
