package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import org.json.JSONObject

/**
 * App attestation for dynamic client registration through Play Integrity. The Play Integrity
 * service is not part of this build (devices are stand-ins): no nonce can be obtained, so
 * [getPlayIntegrityNonce] fails and the registration goes without attestation.
 */
object AttestationUtils {

    @JvmStatic
    fun getPlayIntegrityNonce(context: Context): String {
        throw IllegalStateException("Play Integrity is not available for " + context.packageName)
    }

    @JvmStatic
    fun getAppAttestationPlayIntegrityJwe(context: Context, signedNonce: String): String {
        throw IllegalStateException("Play Integrity is not available for " + context.packageName)
    }

    /** The attestation block of the registration request. */
    @JvmStatic
    fun buildAttestationDataWithSignedNonce(context: Context, jwe: String, nonce: String, signedNonce: String): JSONObject {
        val attestation = JSONObject()
        attestation.put("type", "play_integrity")
        attestation.put("appid", context.packageName)
        attestation.put("nonce", nonce)
        attestation.put("signed_nonce", signedNonce)
        attestation.put("token", jwe)
        return attestation
    }
}
