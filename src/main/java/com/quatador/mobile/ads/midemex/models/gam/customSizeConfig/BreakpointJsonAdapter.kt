/*
 * Converts Breakpoint objects to and from JSON with Moshi, reading aspectRatio as a Float and the
 * two width keys as Ints. fromJson scans the keys and remembers which ones appeared, then copies
 * only those onto a newly built Breakpoint, so missing keys keep its defaults and unknown keys are
 * skipped. toJson always writes the three keys in the order aspectRatio, maxWidth, minWidth.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class BreakpointJsonAdapter(moshi: Moshi) : JsonAdapter<Breakpoint>() {

    private val options: JsonReader.Options = JsonReader.Options.of("aspectRatio", "maxWidth", "minWidth")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "aspectRatio")
    /**
     * One Int adapter serves both maxWidth and minWidth, even though it was requested under the
     * maxWidth name.
     */
    private val integerAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxWidth")

    /**
     * 32 is exactly 21 prefix characters, 10 for Breakpoint and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Breakpoint").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Breakpoint {

        var hasAspectRatio = false
        var aspectRatio: Float? = null

        var hasMaxWidth = false
        var maxWidth: Int? = null

        var hasMinWidth = false
        var minWidth: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name and its value are
                    // both skipped before the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    aspectRatio = floatAdapter.fromJson(reader)
                    hasAspectRatio = true
                }
                1 -> {
                    maxWidth = integerAdapter.fromJson(reader)
                    hasMaxWidth = true
                }
                2 -> {
                    minWidth = integerAdapter.fromJson(reader)
                    hasMinWidth = true
                }
            }
        }
        reader.endObject()

        // Example: {"minWidth":320} yields a Breakpoint whose minWidth is 320, while aspectRatio
        // and maxWidth keep their defaults.
        return Breakpoint().also {
            if (hasAspectRatio) it.aspectRatio = aspectRatio
            if (hasMaxWidth) it.maxWidth = maxWidth
            if (hasMinWidth) it.minWidth = minWidth
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Breakpoint?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject().let {
            it.name("aspectRatio")
            floatAdapter.toJson(it, value_.aspectRatio)
            it.name("maxWidth")
            integerAdapter.toJson(it, value_.maxWidth)
            it.name("minWidth")
            integerAdapter.toJson(it, value_.minWidth)
        }
        writer.endObject()
    }
}
