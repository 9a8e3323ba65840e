package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses a VRM JSON body. JSON errors anywhere, including inside one pod, slot or item, turn the
 * whole response into a Failure. Other exception types still propagate.
 */
class VrmResponseParser : (String) -> VrmResponse {
    private fun parseGroupItem(obj: JSONObject): Schema.Pod.Slot.Group.Item {
        val ruleId = obj.nullString("rid")
        val source = when {
            // The combined check must come before the single-field branches. Otherwise a body with
            // both fields would match the url branch and lose its vastXml.
            obj.has("url") && obj.has("vastXml") -> {
                Schema.Pod.Slot.Group.Item.Source.XmlUrl(
                    obj.getString("vastXml"),
                    obj.getString("url")
                )
            }
            obj.has("url") -> Schema.Pod.Slot.Group.Item.Source.Url(obj.getString("url"))
            obj.has("vastXml") -> Schema.Pod.Slot.Group.Item.Source.Xml(obj.getString("vastXml"))
            else -> throw JSONException("xml and url fields are empty")
        }
        val adEngineType = obj.nullString("adEngineType")
        // vendor is required here, so one item without it fails the entire response, not just its
        // slot.
        val vendor = obj.getString("vendor")
        val vendorName = obj.nullString("vendorName")
        val ruleCompanyId = obj.nullString("rcid")
        val name = obj.nullString("name")
        val pblobId = obj.nullString("pblob_id")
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

    private fun parsePod(obj: JSONObject): Schema.Pod? {
        // Pods that are not calculated PREROLL pods are dropped silently. type is read only once
        // slots and calculated are present.
        if (!obj.has("slots") || !obj.has("calculated")) {
            return null
        }
        if (!obj.getBoolean("calculated")) {
            return null
        }
        if (obj.getString("type") != "PREROLL") {
            return null
        }
        val slotsArray = obj.getJSONArray("slots")
        val slots = slotsArray
            .asSequence(JSONArray::getJSONObject)
            .map { parseSlot(it) }
            .toList()
            .filterNotNull()
        // Every kept pod therefore holds at least one slot.
        if (slots.isEmpty()) {
            return null
        }
        val id = obj.getString("id")
        return Schema.Pod(id, slots)
    }

    private fun parseSlot(obj: JSONObject): Schema.Pod.Slot? {
        // Only PREROLL and BUMPER slots that carry aeg survive. An empty aeg array still yields a
        // slot with no groups.
        if (!obj.has("aeg")) {
            return null
        }
        val type = obj.getString("type")
        when (type) {
            "PREROLL", "BUMPER" -> {}
            else -> return null
        }
        val aegArray = obj.getJSONArray("aeg")
        val groups = aegArray.asSequence(JSONArray::getJSONArray).map { group ->
            Schema.Pod.Slot.Group(group.asSequence(JSONArray::getJSONObject).map { parseGroupItem(it) }.toList())
        }.toList()

        val txid = obj.getString("txid")
        val slot = obj.getString("slot")
        return Schema.Pod.Slot(groups, txid, type, slot)
    }

    fun parseResponse(s: String): VrmResponse.Success {
        val obj = JSONObject(s)
        val playerId = obj.getString("pid")
        val buyingCompanyId = obj.getString("bcid")
        val videoId = obj.nullString("vid")
        val slot = obj.getString("slot")
        val expn = obj.nullString("expn")
        val bckt = obj.nullString("bckt")

        val schemaObject = obj.getJSONObject("schema")
        val podsArray = schemaObject.getJSONArray("pods")
        val podList = podsArray
            .asSequence(JSONArray::getJSONObject)
            .map { parsePod(it) }
            .toList()
            .filterNotNull()
        // A schema with zero pods is still a Success.
        val schema = Schema(podList)

        val version = obj.getString("version")

        // When sid yields null, a fresh random id is generated, so two parses of the same body get
        // different sids.
        val sid = obj.nullString("sid") ?: UUID.randomUUID().toString()

        return VrmResponse.Success(
            playerId, buyingCompanyId,
            videoId, slot, expn, bckt, schema, version, sid
        )
    }

    /**
     * Only JSONException maps to the PARSING failure.
     */
    override fun invoke(json: String): VrmResponse {
        return try {
            parseResponse(json)
        } catch (e: JSONException) {
            VrmResponse.Failure(VrmResponse.Failure.Error.PARSING)
        }
    }

}
