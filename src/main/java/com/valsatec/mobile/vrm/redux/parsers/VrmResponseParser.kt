/*
 * Turns a JSON response string into a VrmResponse: invoke hands the text to parseResponse, which
 * reads the top-level ids and then walks schema.pods, each pod's slots, each slot's aeg groups and
 * each group's items. Pods and slots that fail their filters are dropped, while items cannot be
 * dropped. A JSONException raised anywhere, such as malformed text, a missing required field or an
 * item with neither url nor vastXml, fails the whole response as Failure with the PARSING error.
 */
package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing (String) -> VrmResponse lets an instance be passed or called wherever a plain
 * parsing function of that type is expected.
 */
class VrmResponseParser : (String) -> VrmResponse {
    private fun parseGroupItem(itemJson: JSONObject): Schema.Pod.Slot.Group.Item {
        val ruleId = itemJson.nullString("rid")
        // Having both url and vastXml gives XmlUrl, built with the xml first and the url second;
        // having only one gives the matching single source. Having neither throws, and because
        // items are never filtered, that one item fails the entire response.
        val source = when {
            itemJson.has("url") && itemJson.has("vastXml") -> {
                Schema.Pod.Slot.Group.Item.Source.XmlUrl(
                    itemJson.getString("vastXml"),
                    itemJson.getString("url")
                )
            }
            itemJson.has("url") -> Schema.Pod.Slot.Group.Item.Source.Url(itemJson.getString("url"))
            itemJson.has("vastXml") -> Schema.Pod.Slot.Group.Item.Source.Xml(itemJson.getString("vastXml"))
            else -> throw JSONException("xml and url fields are empty")
        }
        val adEngineType = itemJson.nullString("adEngineType")
        // vendor is required here: getString throws JSONException when it is absent.
        val vendor = itemJson.getString("vendor")
        val vendorName = itemJson.nullString("vendorName")
        val ruleCompanyId = itemJson.nullString("rcid")
        val name = itemJson.nullString("name")
        val pblobId = itemJson.nullString("pblob_id")
        return Schema.Pod.Slot.Group.Item(
            ruleId,
            source,
            adEngineType,
            vendor,
            vendorName,
            ruleCompanyId,
            name,
            pblobId
        )
    }

    /**
     * A pod is kept only if it has slots and calculated, calculated is true, type is PREROLL and
     * at least one slot survives. For example, calculated false returns null before type is read.
     * type and id are read with getString, so when they are missing the whole parse fails instead
     * of the pod being skipped.
     */
    private fun parsePod(podJson: JSONObject): Schema.Pod? {
        if (!podJson.has("slots") || !podJson.has("calculated")) {
            return null
        }
        if (!podJson.getBoolean("calculated")) {
            return null
        }
        if (podJson.getString("type") != "PREROLL") {
            return null
        }
        val slotsArray = podJson.getJSONArray("slots")
        // Rejected slots are filtered out after mapping, so the surviving slots keep their JSON
        // order.
        val slots = slotsArray
            .asSequence(JSONArray::getJSONObject)
            .map { parseSlot(it) }
            .toList()
            .filterNotNull()
        if (slots.isEmpty()) {
            return null
        }
        val id = podJson.getString("id")
        return Schema.Pod(id, slots)
    }

    /**
     * A slot is kept only if it has aeg and its type is PREROLL or BUMPER. txid and slot remain
     * required.
     */
    private fun parseSlot(slotJson: JSONObject): Schema.Pod.Slot? {
        if (!slotJson.has("aeg")) {
            return null
        }
        val type = slotJson.getString("type")
        when (type) {
            "PREROLL", "BUMPER" -> {}
            else -> return null
        }
        val aegArray = slotJson.getJSONArray("aeg")
        // aeg is an array of arrays: each inner array becomes one Group, whose items are parsed in
        // order with no filtering.
        val groups = aegArray.asSequence(JSONArray::getJSONArray).map { group ->
            Schema.Pod.Slot.Group(group.asSequence(JSONArray::getJSONObject).map { parseGroupItem(it) }.toList())
        }.toList()

        val txid = slotJson.getString("txid")
        val slot = slotJson.getString("slot")
        return Schema.Pod.Slot(groups, txid, type, slot)
    }

    /**
     * The required fields are pid, bcid, slot, schema.pods and version. If every pod is filtered
     * out, the result is still Success, with an empty pod list.
     */
    fun parseResponse(json: String): VrmResponse.Success {
        val responseJson = JSONObject(json)
        val playerId = responseJson.getString("pid")
        val buyingCompanyId = responseJson.getString("bcid")
        val videoId = responseJson.nullString("vid")
        val slot = responseJson.getString("slot")
        val expn = responseJson.nullString("expn")
        val bckt = responseJson.nullString("bckt")

        val schemaObject = responseJson.getJSONObject("schema")
        val podsArray = schemaObject.getJSONArray("pods")
        val podList = podsArray
            .asSequence(JSONArray::getJSONObject)
            .map { parsePod(it) }
            .toList()
            .filterNotNull()
        val schema = Schema(podList)

        val version = responseJson.getString("version")

        // When nullString yields null, a fresh random UUID is used, so two parses of the same
        // sid-less text give different sids.
        val sid = responseJson.nullString("sid") ?: UUID.randomUUID().toString()

        return VrmResponse.Success(
            playerId, buyingCompanyId,
            videoId, slot, expn, bckt, schema, version, sid
        )
    }

    /**
     * Only JSONException is mapped to Failure; any other exception propagates to the caller.
     */
    override fun invoke(json: String): VrmResponse {
        return try {
            parseResponse(json)
        } catch (e: JSONException) {
            VrmResponse.Failure(VrmResponse.Failure.Error.PARSING)
        }
    }

}
