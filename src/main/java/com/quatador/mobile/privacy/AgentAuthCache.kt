/*
 * Keeps the DPoP token, the DPoP access token, its lifetime in seconds and its last refresh time
 * in one encrypted preferences file behind a lazily built single instance. Every static getter and
 * saver goes through getInstance, so the first call opens the store and later calls reuse it. If
 * the store cannot be opened even after wiping the file, getters return null or 0 and saves do
 * nothing.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class AgentAuthCache private constructor(context: Context) {

    /**
     * Null only when both attempts in init fail; every access uses safe calls, so that case yields
     * defaults rather than an exception.
     */
    private val preferences: SharedPreferences?

    companion object {
        @VisibleForTesting
        internal const val AGENT_AUTH_SHARED_PREFS = "com_quatador_mobile_agent_auth_shared_prefs"
        private const val DPOP_TOKEN = "dpop_token"
        private const val DPOP_ACCESS_TOKEN = "dpop_access_token"
        private const val ACCESS_TOKEN_EXPIRY_TIME_IN_SECOND = "access_token_expiry_time_in_seconds"
        private const val ACCESS_TOKEN_LAST_REFRESH_TIME = "access_token_last_refresh_time"

        @Volatile
        private var instance: AgentAuthCache? = null

        /**
         * This provides an instance of AgentAuthCache object. Handles multithreading using double check locking.
         */
        @JvmStatic
        @VisibleForTesting
        fun getInstance(context: Context): AgentAuthCache {
            // The second null check inside the lock stops two racing threads from each building an
            // instance; the context from the first call is the one that opens the store.
            return instance ?: synchronized(this) {
                return instance ?: AgentAuthCache(context).also { instance = it }
            }
        }

        @JvmStatic
        fun getDPoPToken(context: Context) : String? {
            return getInstance(context).preferences?.getStringSafely(DPOP_TOKEN, "") ?: null
        }

        @JvmStatic
        fun getDPoPAccessToken(context: Context) : String? {
            return getInstance(context).preferences?.getStringSafely(DPOP_ACCESS_TOKEN, "") ?: null
        }

        @JvmStatic
        fun getDPoPAccessTokenExpiryInSeconds(context: Context) : Long {
            // 0 when nothing is stored; isAccessTokenExpired then sees the token as expired
            // because any elapsed time exceeds 0.
            return getInstance(context).preferences?.getLongSafely(ACCESS_TOKEN_EXPIRY_TIME_IN_SECOND, 0) ?: 0
        }

        @JvmStatic
        fun getDPoPAccessTokenLastRefreshTime(context: Context) : Long {
            return getInstance(context).preferences?.getLongSafely(ACCESS_TOKEN_LAST_REFRESH_TIME, 0) ?: 0
        }

        @JvmStatic
        fun saveDPoPToken(context: Context, dpopToken: String) {
            getInstance(context).preferences?.edit()?.putString(DPOP_TOKEN, dpopToken)?.apply()
        }

        @JvmStatic
        fun saveDPoPAccessTokenAndExpiry(context: Context, accessToken: String, accessTokenExpiry: Long) {
            // Three separate edits, each applied asynchronously; the refresh time is recorded here
            // in epoch milliseconds while the expiry stays in seconds, which is why the expiry
            // check multiplies by 1000.
            getInstance(context).preferences?.edit()?.putString(DPOP_ACCESS_TOKEN, accessToken)?.apply()
            getInstance(context).preferences?.edit()?.putLong(ACCESS_TOKEN_EXPIRY_TIME_IN_SECOND, accessTokenExpiry)?.apply()
            getInstance(context).preferences?.edit()?.putLong(ACCESS_TOKEN_LAST_REFRESH_TIME, System.currentTimeMillis())?.apply()
        }
    }

    init {
        preferences = try {
            val spec = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            EncryptedSharedPreferences.create(
                AGENT_AUTH_SHARED_PREFS,
                spec,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // commit clears the file synchronously before the retry, so any stored tokens are lost
            // and must be fetched again.
            try {
                // Clear out the existing sharedPrefs
                context.getSharedPreferences(AGENT_AUTH_SHARED_PREFS, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit()
                val spec = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                EncryptedSharedPreferences.create(
                    AGENT_AUTH_SHARED_PREFS,
                    spec,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (ignored: Exception) {
                PrivacyLog.with()
                    .errorMessage(ignored.toString())
                    .logEvent(context, "privacy_encrypted_sharedprefs_create_failure")
                null
            }
        }
    }

    /**
     * Keeps the DPoP token, so createJwtDPoP will reuse it while the access token and its timing
     * are fetched anew.
     */
    fun clear() {
        preferences
            ?.edit()
            ?.remove(ACCESS_TOKEN_EXPIRY_TIME_IN_SECOND)
            ?.remove(ACCESS_TOKEN_LAST_REFRESH_TIME)
            ?.remove(DPOP_ACCESS_TOKEN)
            ?.apply()
    }

}
