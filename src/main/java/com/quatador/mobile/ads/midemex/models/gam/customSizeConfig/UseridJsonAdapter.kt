/*
 * Converts Userid objects to and from JSON objects with the keys axid and ppid, using one Moshi
 * string adapter for both values. Reading matches each key against a precomputed option list and
 * copies only the keys it saw onto a new Userid, while writing always emits both keys in a fixed
 * order.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Adapter for serialization/deserialization of [Userid] using [Moshi] library
 */
@StabilityInferred(parameters = 0)
class UseridJsonAdapter(moshi: Moshi) : JsonAdapter<Userid>() {
    /**
     * selectName returns 0 for axid, 1 for ppid and -1 for any other key.
     */
    val nameOptions: JsonReader.Options
    val stringAdapter: JsonAdapter<String>
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Userid" + ")"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Userid {
        var axid: String? = null
        var ppid: String? = null
        // Set flags tell a missing key from a present one, so {"ppid":"x"} sets only ppid and axid
        // keeps the Userid() default.
        var axidSet = false
        var ppidSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> {
                    axid = stringAdapter.fromJson(reader)
                    axidSet = true
                }
                1 -> {
                    ppid = stringAdapter.fromJson(reader)
                    ppidSet = true
                }
                -1 -> {
                    // An unknown key is skipped by both name and value so the reader stays aligned
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Userid()
        if (axidSet) {
            result.axid = axid
        }
        if (ppidSet) {
            result.ppid = ppid
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: Userid?) {
        if (value_ == null) {
            // A null top-level value is rejected; callers needing null must wrap the adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written on every call, axid first, whatever was read.
        writer.name("axid")
        stringAdapter.toJson(writer, value_.axid)
        writer.name("ppid")
        stringAdapter.toJson(writer, value_.ppid)
        writer.endObject()
    }

    /**
     * Runs during construction, so both vals are assigned before fromJson or toJson can use them.
     */
    init {
        nameOptions = JsonReader.Options.of("axid", "ppid")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "axid")
    }
}
