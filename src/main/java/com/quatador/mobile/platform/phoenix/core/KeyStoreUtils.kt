/*
 * Creates, stores and uses the elliptic-curve key pair for dynamic client registration. A caller
 * checks isDcrKeyPairAvailable and, if it is false, generates a pair and saves it. The public key
 * is then exported as a JWK, and the private key signs request data. Both keys are saved as base64
 * of their encoded forms under two preference keys.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.quatador.mobile.platform.phoenix.core.PhoenixUtils.PreferencesUtils
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

/**
 * The dynamic client registration key pair: an EC P-256 pair. The public key is kept in the phoenix
 * preferences, the private key too, encrypted with [EncryptionService].
 */
object KeyStoreUtils {
    private const val PREF_DCR_PUBLIC_KEY = "dcr_public_key"
    private const val PREF_DCR_PRIVATE_KEY = "dcr_private_key"

    /**
     * Returns true only when both preferences hold non-blank text, so a stored public key alone
     * counts as no pair.
     */
    @JvmStatic
    fun isDcrKeyPairAvailable(context: Context): Boolean =
        PreferencesUtils.getStringPreference(context, PREF_DCR_PUBLIC_KEY).isNotBlank() &&
            PreferencesUtils.getStringPreference(context, PREF_DCR_PRIVATE_KEY).isNotBlank()

    @JvmStatic
    fun generateDCRKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        // secp256r1 is the curve the JWK names P-256, and it matches the ES256 algorithm it
        // declares.
        generator.initialize(ECGenParameterSpec("secp256r1"))
        return generator.generateKeyPair()
    }

    @JvmStatic
    fun saveDcrKeyPair(context: Context, keyPair: KeyPair) {
        // The private key is base64-encoded before encryption, so the encryption service receives
        // text rather than raw bytes.
        val privateKey = Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP)
        PreferencesUtils.putStringPreference(context, PREF_DCR_PUBLIC_KEY, Base64.encodeToString(keyPair.public.encoded, Base64.NO_WRAP))
        PreferencesUtils.putStringPreference(context, PREF_DCR_PRIVATE_KEY, EncryptionService.encryptStringWithDCRKey(context, privateKey))
    }

    /** The public key as a JWK (RFC 7518 §6.2): the curve point coordinates base64url-encoded. */
    @JvmStatic
    fun generateJwkFromPublicKey(publicKey: PublicKey): JsonObject {
        // Re-reading the X.509 encoding turns any PublicKey into an ECPublicKey whose affine x and
        // y can be read.
        val ecKey = KeyFactory.getInstance("EC").generatePublic(java.security.spec.X509EncodedKeySpec(publicKey.encoded)) as ECPublicKey
        val jwk = JsonObject()
        jwk.addProperty("kty", "EC")
        jwk.addProperty("crv", "P-256")
        jwk.addProperty("use", "sig")
        jwk.addProperty("alg", "ES256")
        jwk.addProperty("x", base64Url(coordinate(ecKey.w.affineX)))
        jwk.addProperty("y", base64Url(coordinate(ecKey.w.affineY)))
        return jwk
    }

    /** Signs [data] (UTF-8) with the private key by SHA256withECDSA; the signature base64url-encoded. */
    @JvmStatic
    fun sign(data: String, keyPair: KeyPair): String {
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(keyPair.private)
        signature.update(data.toByteArray(Charsets.UTF_8))
        return base64Url(signature.sign())
    }

    /** A coordinate as exactly 32 big-endian bytes. */
    private fun coordinate(value: BigInteger): ByteArray {
        // BigInteger.toByteArray is signed and minimal. A coordinate whose top bit is set gains a
        // leading zero byte and has 33 bytes, while a small coordinate has fewer than 32.
        val bytes = value.toByteArray()
        return when {
            bytes.size == 32 -> bytes
            // For example, 33 bytes keep their last 32, which drops the sign byte. A shorter value
            // is padded with leading zeros.
            bytes.size > 32 -> bytes.copyOfRange(bytes.size - 32, bytes.size)
            else -> ByteArray(32 - bytes.size) + bytes
        }
    }

    /**
     * Uses the URL-safe alphabet with no padding and no line breaks.
     */
    private fun base64Url(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
