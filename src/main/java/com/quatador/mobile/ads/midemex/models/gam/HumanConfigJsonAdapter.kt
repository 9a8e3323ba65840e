/*
 * Converts HumanConfig to and from a JSON object with the string keys bundleId, dataClientKey and
 * humanScriptUrl, using Moshi. fromJson reads keys in any order, matches each by its position in
 * options, skips unknown keys, and copies onto a new HumanConfig only the fields whose keys
 * appeared. toJson writes all three keys in a fixed order. One shared String adapter serves every
 * field.
 */
package com.quatador.mobile.ads.midemex.models.gam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HumanConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HumanConfig>() {
    /**
     * Positions here (bundleId 0, dataClientKey 1, humanScriptUrl 2) must match the when branches
     * in fromJson, so reordering this list remaps the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bundleId", "dataClientKey",
        "humanScriptUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "bundleId")

    override fun fromJson(reader: JsonReader): HumanConfig {
        var bundleId: String? = null
        var dataClientKey: String? = null
        var humanScriptUrl: String? = null
        // These flags separate an absent key from a key that was read, so a present key always
        // overwrites the HumanConfig default, even when its value reads as null.
        var bundleIdSet = false
        var dataClientKeySet = false
        var humanScriptUrlSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bundleId = stringAdapter.fromJson(reader)
                    bundleIdSet = true
                }
                1 -> {
                    dataClientKey = stringAdapter.fromJson(reader)
                    dataClientKeySet = true
                }
                2 -> {
                    humanScriptUrl = stringAdapter.fromJson(reader)
                    humanScriptUrlSet = true
                }
                -1 -> {
                    // An unmatched key such as "extra" in {"extra":5} is consumed along with its
                    // value, so the loop can go on to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields whose keys never appeared keep whatever a fresh HumanConfig holds.
        return HumanConfig().apply {
            if (bundleIdSet) {
                this.bundleId = bundleId
            }
            if (dataClientKeySet) {
                this.dataClientKey = dataClientKey
            }
            if (humanScriptUrlSet) {
                this.humanScriptUrl = humanScriptUrl
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: HumanConfig?) {
        if (value_ == null) {
            // A null top-level value is rejected here; nullSafe() lets callers write null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bundleId")
        stringAdapter.toJson(writer, value_.bundleId)
        writer.name("dataClientKey")
        stringAdapter.toJson(writer, value_.dataClientKey)
        writer.name("humanScriptUrl")
        stringAdapter.toJson(writer, value_.humanScriptUrl)
        writer.endObject()
    }

    /**
     * The capacity 33 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 11 for "HumanConfig" and 1 for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HumanConfig").append(')')
    }
}
