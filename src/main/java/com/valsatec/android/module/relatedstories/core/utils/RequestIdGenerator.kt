/*
 * Produces a 13-character lowercase request id. The normal path hashes a random UUID string with
 * SHA-1, takes 65 bits of the hex digest and writes them as 13 base-32 digits. If hashing or
 * parsing yields nothing, a fallback Base64-encodes a timestamp and a random number and cuts the
 * text to 13 characters. The fallback's SecureRandom is created once and kept in numberGenerator.
 */
package com.valsatec.android.module.relatedstories.core.utils

import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID

object RequestIdGenerator {

    /**
     * Left-pads with '0' to width, e.g. "101" at width 5 gives "00101"; an empty value gives width
     * zeros, and a value at or over width is returned unchanged.
     */
    private fun padWithZeros(value: String, width: Int): String {
        val builder = StringBuilder()
        if (value.isEmpty()) {
            for (i in 0 until width) {
                builder.append("0")
            }
            return builder.toString()
        }
        if (value.length < width) {
            val count = width - value.length
            for (i in 0 until count) {
                builder.append("0")
            }
            builder.append(value)
            return builder.toString()
        }
        return value
    }

    fun makeRequestId(): String {
        var base32 = ""
        val uuidBytes = UUID.randomUUID().toString()
        var sha1: String = ""

        try {
            val digest = MessageDigest.getInstance("SHA-1")
            // A UUID string is ASCII, so its character count equals its UTF-8 byte count and the
            // whole string is hashed.
            digest.update(uuidBytes.toByteArray(charset("UTF-8")), 0, uuidBytes.length)

            val sha1hash = digest.digest()

            val buf = StringBuilder()
            for (i in sha1hash.indices) {
                val two_halfs = sha1hash[i]
                // Each byte becomes two hex digits, high nibble first, so the 20-byte digest gives
                // 40 characters.
                buf.append(hexDigits[(two_halfs.toInt() shr 4) and 0x0f])
                buf.append(hexDigits[two_halfs.toInt() and 0x0f])
            }
            sha1 = buf.toString()
        } catch (x: Exception) {
        }

        var i: Int
        val rid = StringBuilder()
        if (sha1.isNotEmpty()) {
            try {

                // The first 16 hex characters become two values of at most 32 bits each.
                val part1 = java.lang.Long.parseLong(sha1.substring(0, 8), 16)
                val part2 = java.lang.Long.parseLong(sha1.substring(8, 16), 16)
                // Padding the first half to 33 bits gives 65 bits, exactly 13 groups of 5; its
                // leading bit is always 0, so the first digit is in 0-f, e.g. part1 0xFFFFFFFF
                // starts "01111", which is 15, 'f'.
                val binaryRep = padWithZeros(
                    java.lang.Long.toBinaryString(part1),
                    33
                ) + padWithZeros(java.lang.Long.toBinaryString(part2), 32)
                for (k in 1..13) {
                    i = (k - 1) * 5
                    rid.append(base32Digits[Integer.parseInt(binaryRep.substring(i, i + 5), 2)])
                }
                base32 = rid.toString().lowercase(java.util.Locale.getDefault())
            } catch (e: NumberFormatException) {
            }
        }
        // An empty result means the SHA-1 or parsing step failed.
        if (base32.isNotEmpty()) {
            return base32
        } else {
            // fall forward with non UUID mode
            if (numberGenerator == null) {
                // Seeding with the time string happens only on the first fallback; later calls
                // reuse the same generator.
                val timeStr = System.currentTimeMillis().toString()
                numberGenerator = SecureRandom(timeStr.toByteArray())
            }
            val num1 = System.currentTimeMillis()
            val num2 = if (numberGenerator == null) UUID.randomUUID().mostSignificantBits else numberGenerator!!.nextLong()

            val camp1Ready = num1.toString(36)
            // A negative random long gives a leading '-' in base 36.
            val camp2Ready = num2.toString(36)
            var camp3Ready = "$camp1Ready$camp2Ready"
            // The result is cut to 13 characters to match the hashed form's length.
            camp3Ready = String(Base64.encode(camp3Ready.toByteArray(charset("UTF-8")), Base64.URL_SAFE), Charset.forName("UTF-8"))
            if (camp3Ready.length > 13) {
                camp3Ready = camp3Ready.substring(0, 13)
            }
            base32 = camp3Ready.lowercase(java.util.Locale.getDefault())
            Log.e("+++", "+++ makeRequestId(), but called getRandomRid(), " + base32)
        }
        return base32
    }

    /**
     * Shared across calls and threads; volatile makes a newly assigned generator visible to other
     * threads.
     */
    @Volatile
    var numberGenerator: SecureRandom? = null

    private val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * 32 symbols, one for each 5-bit value from 0 to 31.
     */
    private val base32Digits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v')
}
