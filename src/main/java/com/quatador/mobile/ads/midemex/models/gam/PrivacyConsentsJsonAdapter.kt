/*
 * Converts PrivacyConsents to and from JSON with Moshi. fromJson walks the object's keys, matches
 * each by its position in options, fails on an explicit JSON null for any known key, and skips
 * unknown keys. It then layers the values it read over a new PrivacyConsents. toJson always writes
 * all nine keys in a fixed order. Two JSON names differ from their properties: nonPersonalizedAds
 * maps to npa and usPrivacy maps to usp.
 */
package com.quatador.mobile.ads.midemex.models.gam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyConsentsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrivacyConsents>() {
    /**
     * Each index selects a when branch in fromJson. For example, "gppSid" is 4 and "usPrivacy" is
     * 8, so this order and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cmpSdkId", "cmpSdkVersion", "gdprApplies", "gpp", "gppSid",
        "limitedAds", "nonPersonalizedAds", "tcString", "usPrivacy",
    )

    /**
     * One Int adapter is shared by cmpSdkId, cmpSdkVersion and gppSid.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "cmpSdkId"
    )

    /**
     * One Boolean adapter is shared by gdprApplies, limitedAds and npa.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "gdprApplies"
    )

    /**
     * One String adapter is shared by gpp, tcString and usp.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "gpp"
    )

    override fun fromJson(reader: JsonReader): PrivacyConsents {
        // An explicit null throws below, so a local that is still null after the loop means its
        // key was absent. If a key repeats, the last value read wins.
        var cmpSdkId: Int? = null
        var cmpSdkVersion: Int? = null
        var gdprApplies: Boolean? = null
        var gpp: String? = null
        var gppSid: Int? = null
        var limitedAds: Boolean? = null
        var npa: Boolean? = null
        var tcString: String? = null
        var usp: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cmpSdkId = intAdapter.fromJson(reader)
                    if (cmpSdkId == null) {
                        // unexpectedNull takes the property name, then the JSON name, and reports
                        // the reader's position in the resulting exception.
                        throw Util.unexpectedNull("cmpSdkId", "cmpSdkId", reader)
                    }
                }
                1 -> {
                    cmpSdkVersion = intAdapter.fromJson(reader)
                    if (cmpSdkVersion == null) {
                        throw Util.unexpectedNull("cmpSdkVersion", "cmpSdkVersion", reader)
                    }
                }
                2 -> {
                    gdprApplies = booleanAdapter.fromJson(reader)
                    if (gdprApplies == null) {
                        throw Util.unexpectedNull("gdprApplies", "gdprApplies", reader)
                    }

                }
                3 -> {
                    gpp = stringAdapter.fromJson(reader)
                    if (gpp == null) {
                        throw Util.unexpectedNull("gpp", "gpp", reader)
                    }
                }
                4 -> {
                    gppSid = intAdapter.fromJson(reader)
                    if (gppSid == null) {
                        throw Util.unexpectedNull("gppSid", "gppSid", reader)
                    }
                }
                5 -> {
                    limitedAds = booleanAdapter.fromJson(reader)
                    if (limitedAds == null) {
                        throw Util.unexpectedNull("limitedAds", "limitedAds", reader)
                    }

                }
                6 -> {
                    npa = booleanAdapter.fromJson(reader)
                    if (npa == null) {
                        // The property and JSON names differ here, so the error cites both npa and
                        // nonPersonalizedAds.
                        throw Util.unexpectedNull("npa", "nonPersonalizedAds", reader)
                    }
                }
                7 -> {
                    tcString = stringAdapter.fromJson(reader)
                    if (tcString == null) {
                        throw Util.unexpectedNull("tcString", "tcString", reader)
                    }
                }
                8 -> {
                    usp = stringAdapter.fromJson(reader)
                    if (usp == null) {
                        throw Util.unexpectedNull("usp", "usPrivacy", reader)
                    }
                }
                -1 -> {
                    // Unknown names and their values are consumed whole, so extra keys from a
                    // newer payload do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields absent from the JSON keep the defaults of a new PrivacyConsents
        return PrivacyConsents().apply {
            this.cmpSdkId = cmpSdkId ?: this.cmpSdkId
            this.cmpSdkVersion = cmpSdkVersion ?: this.cmpSdkVersion
            this.gdprApplies = gdprApplies ?: this.gdprApplies
            this.gpp = gpp ?: this.gpp
            this.gppSid = gppSid ?: this.gppSid
            this.limitedAds = limitedAds ?: this.limitedAds
            this.npa = npa ?: this.npa
            this.tcString = tcString ?: this.tcString
            this.usp = usp ?: this.usp
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrivacyConsents?) {
        if (value_ == null) {
            // A null top-level value is rejected; wrapping this adapter with nullSafe() lets null
            // be written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cmpSdkId")
        intAdapter.toJson(writer, value_.cmpSdkId)
        writer.name("cmpSdkVersion")
        intAdapter.toJson(writer, value_.cmpSdkVersion)
        writer.name("gdprApplies")
        booleanAdapter.toJson(writer, value_.gdprApplies)
        writer.name("gpp")
        stringAdapter.toJson(writer, value_.gpp)
        writer.name("gppSid")
        intAdapter.toJson(writer, value_.gppSid)
        writer.name("limitedAds")
        booleanAdapter.toJson(writer, value_.limitedAds)
        // The npa property is written under the JSON name nonPersonalizedAds, matching the key
        // that fromJson reads.
        writer.name("nonPersonalizedAds")
        booleanAdapter.toJson(writer, value_.npa)
        writer.name("tcString")
        stringAdapter.toJson(writer, value_.tcString)
        // The usp property is written as usPrivacy, matching index 8 in options.
        writer.name("usPrivacy")
        stringAdapter.toJson(writer, value_.usp)
        writer.endObject()
    }

    /**
     * The capacity 37 is the exact length: 21 characters for "GeneratedJsonAdapter(", 15 for
     * "PrivacyConsents" and 1 for ")".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PrivacyConsents").append(')')
    }
}
