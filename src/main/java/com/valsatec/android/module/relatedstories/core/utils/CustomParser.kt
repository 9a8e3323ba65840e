/*
 * Parses a JSON string into an instance of the given class with the caller's Gson, returning null
 * for null or blank input. Strings up to the length limit go straight to Gson, while longer ones
 * are read through a JsonReader over a StringReader, and the finally block closes both readers.
 */
package com.valsatec.android.module.relatedstories.core.utils

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.StringReader

object CustomParser {
    /**
     * The limit counts characters, 1,048,576 in all.
     */
    private const val MAX_JSON_LENGTH = 1024 * 1024

    fun <T> parse(jsonString: String?, dataClassType: Class<T>, gson: Gson): T? {
        if (jsonString.isNullOrBlank()) {
            return null
        }
        val length = jsonString.length

        var reader: JsonReader? = null
        var stringReader: StringReader? = null
        try {
            if (length <= MAX_JSON_LENGTH) {
                return gson.fromJson(jsonString, dataClassType)
            }

            // Large responses are streamed instead of parsed from the whole string
            stringReader = StringReader(jsonString)
            reader = JsonReader(stringReader)
            return gson.fromJson(reader, dataClassType)
        } catch (e: Exception) {
            // Any parse exception is rethrown as an unchecked RuntimeException that wraps the
            // cause.
            throw RuntimeException(e)
        } catch (e: OutOfMemoryError) {
            System.gc()
            // Only the length is kept in the message. The OutOfMemoryError itself is not attached
            // as the cause.
            throw RuntimeException("Exception parsing NCP response, OutOfMemoryError, size $length")
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                // ignore
            }
            stringReader?.close()
        }
    }
}
