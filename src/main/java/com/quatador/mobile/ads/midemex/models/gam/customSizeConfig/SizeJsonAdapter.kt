/*
 * Converts Size to and from JSON as an object holding height and width, both read and written
 * through a single boxed Int adapter. fromJson flags which of the two keys appeared and sets only
 * those on a new Size, so a missing key keeps its default and unknown keys are skipped. toJson
 * writes height, then width.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class SizeJsonAdapter(moshi: Moshi) : JsonAdapter<Size>() {

    private val options: JsonReader.Options = JsonReader.Options.of("height", "width")

    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    /**
     * 26 is 21 prefix characters, 4 for Size and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Size").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Size {
        var hasHeight = false
        var height: Int? = null

        var hasWidth = false
        var width: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for height, 1 for width and -1 for anything else, matching the
            // order of the options.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    height = integerAdapter.fromJson(reader)
                    hasHeight = true
                }
                1 -> {
                    width = integerAdapter.fromJson(reader)
                    hasWidth = true
                }
            }
        }
        reader.endObject()
        return Size().also {
            if (hasHeight) it.height = height
            if (hasWidth) it.width = width
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Size?) {
        // A null Size is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject().let {
            it.name("height")
            integerAdapter.toJson(it, value_.height)
            it.name("width")
            integerAdapter.toJson(it, value_.width)
        }
        writer.endObject()
    }
}
