/*
 * Converts AdUnit objects to and from JSON objects with Moshi. fromJson reads the object's keys
 * once and hands each known key's value to the nested adapter for its type: String, RefreshConfig,
 * lists of ResizeConfig and Size, and Userid. Only after the whole object is read does it build a
 * fresh AdUnit, copying over just the keys that appeared, so absent keys keep the constructor's
 * defaults. toJson writes all five keys in a fixed order through the same nested adapters. Those
 * adapters are looked up once, when this adapter is constructed.
 */
package com.quatador.mobile.ads.midemex.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class AdUnitJsonAdapter(moshi: Moshi) : JsonAdapter<AdUnit>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "refreshConfig", "resizeConfig",
        "size", "userid"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val refreshConfigAdapter: JsonAdapter<RefreshConfig> =
        moshi.adapter(RefreshConfig::class.java, emptySet(), "refreshConfig")
    private val resizeConfigListAdapter: JsonAdapter<List<ResizeConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ResizeConfig::class.java), emptySet(), "resizeConfig")
    private val sizeListAdapter: JsonAdapter<List<Size>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Size::class.java), emptySet(), "size")
    private val useridAdapter: JsonAdapter<Userid> =
        moshi.adapter(Userid::class.java, emptySet(), "userid")

    /**
     * Capacity 28 is the exact length of the result: 21 characters of prefix, 6 for AdUnit and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("AdUnit").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): AdUnit {
        // Each has-flag records that its key was seen. A key that is present overwrites the
        // default with whatever its adapter returned, while an absent key leaves the default
        // alone.
        var hasId: Boolean = false
        var id: String? = null
        var hasRefreshConfig: Boolean = false
        var refreshConfig: RefreshConfig? = null
        var hasResizeConfig: Boolean = false
        var resizeConfig: List<ResizeConfig>? = null
        var hasSize: Boolean = false
        var size: List<Size>? = null
        var hasUserid: Boolean = false
        var userid: Userid? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it cannot match, so both the name and its
                    // value must be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated id key overwrites the earlier value, so the last occurrence wins.
                    id = stringAdapter.fromJson(reader)
                    hasId = true
                }
                1 -> {
                    refreshConfig = refreshConfigAdapter.fromJson(reader)
                    hasRefreshConfig = true
                }
                2 -> {
                    resizeConfig = resizeConfigListAdapter.fromJson(reader)
                    hasResizeConfig = true
                }
                3 -> {
                    size = sizeListAdapter.fromJson(reader)
                    hasSize = true
                }
                4 -> {
                    userid = useridAdapter.fromJson(reader)
                    hasUserid = true
                }
            }
        }
        reader.endObject()
        return AdUnit().also {
            if (hasId) it.id = id
            if (hasRefreshConfig) it.refreshConfig = refreshConfig
            if (hasResizeConfig) it.resizeConfig = resizeConfig
            if (hasSize) it.size = size
            if (hasUserid) it.userid = userid
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: AdUnit?) {
        // A null root value fails here instead of being written as JSON null, so nullable callers
        // need the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject().let {
            it.name("id")
            stringAdapter.toJson(it, value_.id)
            it.name("refreshConfig")
            refreshConfigAdapter.toJson(it, value_.refreshConfig)
            it.name("resizeConfig")
            resizeConfigListAdapter.toJson(it, value_.resizeConfig)
            it.name("size")
            sizeListAdapter.toJson(it, value_.size)
            it.name("userid")
            useridAdapter.toJson(it, value_.userid)
        }
        writer.endObject()
    }
}
