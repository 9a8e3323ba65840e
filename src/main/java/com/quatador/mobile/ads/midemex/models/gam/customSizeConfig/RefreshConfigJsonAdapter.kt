/*
 * Converts RefreshConfig to and from JSON, reading and writing both keys, refresh and
 * sameSizeRefresh, through one shared Boolean adapter. fromJson records which keys appeared and
 * copies only those onto a fresh RefreshConfig, so an absent key keeps its default. Keys not in
 * the options list are skipped. toJson writes both keys, with refresh first.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class RefreshConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("refresh", "sameSizeRefresh")

    /**
     * The boxed Boolean type makes this adapter work with nullable Boolean values rather than the
     * primitive.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "refresh")

    /**
     * 35 is 21 prefix characters, 13 for RefreshConfig and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RefreshConfig").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RefreshConfig {

        var hasRefresh = false
        var refresh: Boolean? = null

        var hasSameSizeRefresh = false
        var sameSizeRefresh: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    refresh = booleanAdapter.fromJson(reader)
                    hasRefresh = true
                }
                1 -> {
                    // If sameSizeRefresh appears more than once, the last value read is the one
                    // kept.
                    sameSizeRefresh = booleanAdapter.fromJson(reader)
                    hasSameSizeRefresh = true
                }
            }
        }
        reader.endObject()

        return RefreshConfig().also {
            if (hasRefresh) it.refresh = refresh
            if (hasSameSizeRefresh) it.sameSizeRefresh = sameSizeRefresh
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: RefreshConfig?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject().let {
            it.name("refresh")
            booleanAdapter.toJson(it, value_.refresh)
            it.name("sameSizeRefresh")
            booleanAdapter.toJson(it, value_.sameSizeRefresh)
        }
        writer.endObject()
    }
}
