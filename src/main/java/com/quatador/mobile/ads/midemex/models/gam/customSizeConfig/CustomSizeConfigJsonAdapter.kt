/*
 * Converts the top-level CustomSizeConfig JSON object. Its single known key, adUnit, is delegated
 * to the AdUnit adapter, which in turn passes the nested configs to their own adapters. Unknown
 * keys are skipped, and adUnit is set on the new object only if the key was present.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class CustomSizeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CustomSizeConfig>() {

    private val options: JsonReader.Options = JsonReader.Options.of("adUnit")

    private val adUnitAdapter: JsonAdapter<AdUnit> =
        moshi.adapter(AdUnit::class.java, emptySet(), "adUnit")

    /**
     * 38 equals 21 prefix characters plus 16 for CustomSizeConfig plus the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("CustomSizeConfig").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CustomSizeConfig {

        var hasAdUnit = false

        var adUnit: AdUnit? = null

        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and the value must be skipped, because selectName does not
                    // consume a name it cannot match.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adUnit = adUnitAdapter.fromJson(reader)
                    hasAdUnit = true
                }
            }
        }
        reader.endObject()

        return CustomSizeConfig().also {
            if (hasAdUnit) it.adUnit = adUnit
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CustomSizeConfig?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject().let {
            it.name("adUnit")
            adUnitAdapter.toJson(it, value_.adUnit)
        }
        writer.endObject()
    }
}
