/*
 * Converts FlashSaleFields to and from a JSON object holding a single string field,
 * countDownMilliSec, through Moshi. fromJson walks the object's names, reads the known one with a
 * String adapter and skips every other name. It then builds a default FlashSaleFields and copies
 * the field in only if the name appeared. toJson writes that one field and refuses a null object.
 */
package com.quatador.mobile.ads.midemex.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "PropertyName")
class FlashSaleFieldsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FlashSaleFields>() {
    /**
     * selectName returns 0 for countDownMilliSec and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countDownMilliSec")

    private val sTRINGAdapter: JsonAdapter<String> =
        moshi
            .adapter(
        String::class.java,
        emptySet(), "countDownMilliSec")

    override fun toString(): String  = "GeneratedJsonAdapter(FlashSaleFields)"

    override fun fromJson(reader: JsonReader): FlashSaleFields {
        var countDownMilliSec: String? = null

        var options = options

        // Presence is tracked apart from the value, so an explicit JSON null is still assigned,
        // while a missing key leaves the constructor's default untouched.
        var countDownMilliSec_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    countDownMilliSec = sTRINGAdapter.fromJson(reader)
                    countDownMilliSec_set = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FlashSaleFields()
            .apply {

                run {
                    if (countDownMilliSec_set) {
                        this.countDownMilliSec = countDownMilliSec
                    }
                }
            }
    }

    override fun toJson(writer: JsonWriter,
                        value: FlashSaleFields?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("countDownMilliSec")
        sTRINGAdapter.toJson(writer, value.countDownMilliSec)
        writer.endObject()
    }
}
