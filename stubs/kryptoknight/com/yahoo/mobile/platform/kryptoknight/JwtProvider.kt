// Stand-in for KryptoKnight (com.yahoo.mobile.platform.kryptoknight), the key store library, not served by any registry.
package com.yahoo.mobile.platform.kryptoknight

import android.net.Uri
import android.util.Base64
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.util.UUID
import org.json.JSONObject

/** Signs DPoP proofs (RFC 9449) with the alias's EC key, ES256. */
object JwtProvider {
    private const val FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    private fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, FLAGS)

    private fun unsigned32(value: java.math.BigInteger): ByteArray {
        val bytes = value.toByteArray()
        return when {
            bytes.size == 32 -> bytes
            bytes.size > 32 -> bytes.copyOfRange(bytes.size - 32, bytes.size)
            else -> ByteArray(32 - bytes.size) + bytes
        }
    }

    /** Turns a DER ECDSA signature into the 64-byte r||s form JWS wants. */
    private fun derToJose(der: ByteArray): ByteArray {
        var offset = 2
        if (der[1].toInt() and 0x80 != 0) offset += der[1].toInt() and 0x7f
        val rLength = der[offset + 1].toInt()
        val r = der.copyOfRange(offset + 2, offset + 2 + rLength)
        offset += 2 + rLength
        val sLength = der[offset + 1].toInt()
        val s = der.copyOfRange(offset + 2, offset + 2 + sLength)
        return unsigned32(java.math.BigInteger(1, r)) + unsigned32(java.math.BigInteger(1, s))
    }

    @JvmStatic
    fun createDPoPJWTAssertionWithKeyAlias(alias: String, method: String, uri: Uri, accessToken: String?): String {
        val keyPair = KeyPairProvider.getKeyPair(alias)
        val publicKey = keyPair.public as ECPublicKey
        val jwk = JSONObject()
            .put("kty", "EC").put("crv", "P-256")
            .put("x", b64(unsigned32(publicKey.w.affineX)))
            .put("y", b64(unsigned32(publicKey.w.affineY)))
        val header = JSONObject().put("typ", "dpop+jwt").put("alg", "ES256").put("jwk", jwk)
        val claims = JSONObject()
            .put("jti", UUID.randomUUID().toString())
            .put("htm", method)
            .put("htu", uri.toString())
            .put("iat", System.currentTimeMillis() / 1000)
        if (accessToken != null) {
            val digest = java.security.MessageDigest.getInstance("SHA-256").digest(accessToken.toByteArray(Charsets.US_ASCII))
            claims.put("ath", b64(digest))
        }
        val signingInput = b64(header.toString().toByteArray(Charsets.UTF_8)) + "." +
            b64(claims.toString().toByteArray(Charsets.UTF_8))
        val signature = Signature.getInstance("SHA256withECDSA").apply {
            initSign(keyPair.private)
            update(signingInput.toByteArray(Charsets.US_ASCII))
        }.sign()
        return signingInput + "." + b64(derToJose(signature))
    }
}
