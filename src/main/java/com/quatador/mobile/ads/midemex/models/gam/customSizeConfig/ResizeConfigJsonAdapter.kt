/*
 * Converts ResizeConfig to and from JSON. breakpoints is a list whose elements are read with
 * Moshi's Breakpoint adapter, while height and width share one Int adapter. fromJson scans the
 * keys once and flags the ones present, then copies only those onto a new ResizeConfig; absent
 * keys keep their defaults and unknown keys are skipped. toJson writes breakpoints, height and
 * width in that order.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class ResizeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ResizeConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("breakpoints", "height", "width")

    /**
     * Types.newParameterizedType builds the List<Breakpoint> type, so Moshi returns a list adapter
     * that handles each element with the adapter it has for Breakpoint.
     */
    private val breakpointListAdapter: JsonAdapter<List<Breakpoint>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Breakpoint::class.java), emptySet(), "breakpoints")
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    /**
     * 34 is 21 prefix characters, 12 for ResizeConfig and the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ResizeConfig").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ResizeConfig {

        var hasBreakpoints = false
        var breakpoints: List<Breakpoint>? = null

        var hasHeight = false
        var height: Int? = null

        var hasWidth = false
        var width: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    breakpoints = breakpointListAdapter.fromJson(reader)
                    hasBreakpoints = true
                }
                1 -> {
                    height = integerAdapter.fromJson(reader)
                    hasHeight = true
                }
                2 -> {
                    width = integerAdapter.fromJson(reader)
                    hasWidth = true
                }
            }
        }
        reader.endObject()

        // Example: {"width":300,"extra":1} skips extra and yields width 300, with breakpoints and
        // height left at their defaults.
        return ResizeConfig().also {
            if (hasBreakpoints) it.breakpoints = breakpoints
            if (hasHeight) it.height = height
            if (hasWidth) it.width = width
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ResizeConfig?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject().let {
            it.name("breakpoints")
            breakpointListAdapter.toJson(it, value_.breakpoints)
            it.name("height")
            integerAdapter.toJson(it, value_.height)
            it.name("width")
            integerAdapter.toJson(it, value_.width)
        }
        writer.endObject()
    }
}
