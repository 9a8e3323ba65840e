/*
 * Moshi adapter that reads and writes UPSResponse as a JSON object with a single axid field.
 * fromJson reads each name once, passes the axid value to a String adapter, skips every other
 * name, and then builds the result. toJson writes that one field back.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.model.response

import androidx.compose.runtime.internal.StabilityInferred

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quatador.mobile.ads.yahooaxidmanager.model.UPSResponse

@StabilityInferred(parameters = 0)
class UPSResponseJsonAdapter (moshi: Moshi): JsonAdapter<UPSResponse>() {
    /**
     * selectName returns the index of a name in this list, so 0 means axid and -1 means a name
     * that is not listed.
     */
    private val options = JsonReader.Options.of("axid")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "axid")

    override fun fromJson(reader: JsonReader): UPSResponse {
        reader.beginObject()
        var axid: String? = null
        // Presence is tracked apart from the value, so an explicit JSON null can be told apart
        // from a missing key.
        var axid_parsed: Boolean = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    axid = stringAdapter.fromJson(reader)
                    axid_parsed = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val upsResponse: UPSResponse = UPSResponse().apply {
            // For example, {} keeps UPSResponse's own default axid, while {"axid":null} sets it to
            // null.
            if(axid_parsed) { //Don't overwrite if axid wasn't present in the response.
                this.axid = axid
            }
        }

        return upsResponse
    }

    override fun toJson(writer: JsonWriter, value: UPSResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // The axid name is written on every call, including when value.axid is null.
        writer.name("axid")
        stringAdapter.toJson(writer, value.axid)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UPSResponse)"
}
