/*
 * Builds 13-character lowercase request ids. A random UUID is hashed with SHA-1 into hex, and the
 * first 16 hex digits are re-encoded as base-32 digits. If hashing or parsing yields an empty
 * string, a fallback id is made by Base64-encoding the current time and a SecureRandom value, both
 * in base 36, and truncating the result.
 */
package com.yahoo.android.comments.internal.generator

import android.util.Base64
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

internal class RIDGenerator {
    /**
     * Seeded from the current time in milliseconds as decimal text.
     */
    @Volatile
    private var secureRandom = SecureRandom(System.currentTimeMillis().toString().toByteArray())

    fun createRequestId(): String {
        val uuid = UUID.randomUUID().toString()
        val sha1Hex = sha1Hex(uuid)
        val sha1Base32Hex = encodeToBase32(sha1Hex)
        // The encoding is empty only if sha1Hex caught an exception or encodeToBase32 failed to
        // parse.
        return if (sha1Base32Hex.isEmpty()) {
            generateTimeRandomId()
        } else sha1Base32Hex
    }

    // Turns the first 16 hex digits into a 65-bit string and reads it as 13 base-32 digits.
    private fun encodeToBase32(identifier: String): String {
        val builder = StringBuilder()
        val result: String
        if (identifier.isEmpty()) {
            return ""
        }
        try {
            // Each 8-hex-digit half fits in 32 bits, so toLong is non-negative. The first half is
            // padded to 33 bits so the total is 65 = 13 × 5. For example, with all-f digits, the
            // first chunk is 01111 = 15, giving 'f', and the rest are 31, giving 'v':
            // "fvvvvvvvvvvvv".
            val mostSignificantBits = identifier.substring(0, 8).toLong(16)
            val leastSignificantBits = identifier.substring(8, 16).toLong(16)
            var binary = padWithZeros(mostSignificantBits.toString(2), 33)
            binary += padWithZeros(leastSignificantBits.toString(2), 32)
            for (i in 1..13) {
                val value = binary.substring((i - 1) * 5, i * 5).toInt(2)
                builder.append(base32Chars[value])
            }
            result = builder.toString().lowercase(Locale.ROOT)
        } catch (e: NumberFormatException) {
            return ""
        }

        return result
    }

    private fun generateTimeRandomId(): String {
        val time = java.lang.Long.toString(System.currentTimeMillis(), 36)
        val random = java.lang.Long.toString(secureRandom.nextLong(), 36)
        val encoded =
            Base64.encode((time + random).toByteArray(Charsets.UTF_8), Base64.URL_SAFE)
        // Truncated to the first 13 characters when longer, matching the length of the main path.
        val requestId = String(encoded, Charsets.UTF_8).let { if (it.length > 13) it.substring(0, 13) else it }
        return requestId.lowercase(Locale.ROOT)
    }

    /**
     * Left-pads with zeros to numOfTotalChars, for example "101" to 5 gives "00101". Empty input
     * gives all zeros, and longer input is returned unchanged.
     */
    private fun padWithZeros(input: String, numOfTotalChars: Int): String {
        val builder = StringBuilder()

        return if (input.isEmpty()) {
            for (i in 0 until numOfTotalChars) {
                builder.append("0")
            }
            builder.toString()
        } else if (input.length < numOfTotalChars) {
            for (i in 0 until numOfTotalChars - input.length) {
                builder.append("0")
            }
            builder.append(input)
            builder.toString()
        } else {
            input
        }
    }

    private fun sha1Hex(s: String): String {
        return try {
            val md = MessageDigest.getInstance("SHA-1")
            // Passing s.length as the byte count matches the UTF-8 byte length only for ASCII text
            // such as a UUID string.
            md.update(s.toByteArray(Charset.forName("UTF-8")), 0, s.length)
            val sha1hash = md.digest() ?: ByteArray(0)
            val sb = StringBuilder()
            for (b in sha1hash) {
                // Emits the high nibble then the low nibble, giving 40 hex characters. For byte
                // 0xAB (-85), -85 shr 4 is -6, and masking with 0x0f gives 10 ('a'), then 11
                // ('b').
                sb.append(hexChars[b.toInt() shr 4 and 0x0f])
                sb.append(hexChars[b.toInt() and 0x0f])
            }
            sb.toString()
        } catch (e: Exception) {
            ""
        }
    }

    companion object {
        /**
         * Holds 32 digits indexed by each 5-bit chunk value, 0 to 31.
         */
        private val base32Chars =
            charArrayOf(
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'a',
                'b',
                'c',
                'd',
                'e',
                'f',
                'g',
                'h',
                'i',
                'j',
                'k',
                'l',
                'm',
                'n',
                'o',
                'p',
                'q',
                'r',
                's',
                't',
                'u',
                'v'
            )

        /**
         * Indexed by a nibble value, 0 to 15.
         */
        private val hexChars =
            charArrayOf(
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'a',
                'b',
                'c',
                'd',
                'e',
                'f'
            )
    }
}
