/*
 * Turns a Gson ad-server response into a map of ad breaks keyed by break id. parseAdObject checks
 * that status.code is "OK", then walks schema, pods, slots and the nested aeg arrays, and each
 * level skips elements of the wrong JSON kind. A slot becomes an AdBreak only when it says
 * SHOW_ADS, has a type listed in typeMap and yields at least one AdSource; parseAeg builds each
 * source. Every level writes into the one map passed down from parseAdObject, whose catch keeps
 * whatever was added before an exception.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * VRM response parser
 */
public class VRMResponseParser {
    /**
     * Maps slot types to break names; a slot whose type is not a key here is skipped. The map is
     * public, static and mutable, so entries added elsewhere widen which slot types are accepted.
     */
    public static Map<String, String> typeMap = new HashMap<String, String>();

    static {
        typeMap.put("PREROLL", "preroll");
        typeMap.put("MIDROLL", "midroll");
    }

    /**
     * Convert vrm response object to ad break map
     *
     * @param vrmResponseObject vrm response object
     * @return map of break id to ad break
     */
    public static Map<String, AdBreak> parseAdObject(JsonObject vrmResponseObject) {
        // The result map is created first, so every early return hands back an empty, non-null
        // map.
        HashMap<String, AdBreak> map = new HashMap<String, AdBreak>();
        if (null == vrmResponseObject) {
            YLog.i("videoadsdk_", "VRMResponseParser:parseAdObject: VRM response is null",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return map;
        }
        if (!vrmResponseObject.isJsonObject()) {
            YLog.i("videoadsdk_", "VRMResponseParser:parseAdObject: VRM response is not a json " +
                    "object", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return map;
        }

        try {
            JsonObject statusObject = null;
            String code = null;
            JsonElement jsonElement = vrmResponseObject.get("status");
            if (jsonElement != null &&
                    jsonElement.isJsonObject()) {
                statusObject = jsonElement.getAsJsonObject();
            }

            if (null == statusObject) {
                YLog.i("videoadsdk_", "VRMResponseParser:parseAdObject: no status object in vrm response",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                return map;
            }

            jsonElement = statusObject.get("code");
            if (jsonElement != null) {
                code = jsonElement.getAsString();
            }

            // The status code must be OK, ignoring case; anything else, including a missing code,
            // ends with an empty map.
            if (null == code || !"OK".equalsIgnoreCase(code)) {
                YLog.i("videoadsdk_", "VRMResponseParser:parseAdObject: status code missing " +
                        "in vrm response",  Constants.LogSensitivity.YAHOO_SENSITIVE);
                return map;
            }
            jsonElement = vrmResponseObject.get("schema");
            parseSchema(jsonElement, map);

        } catch (Exception e) {
            // Any exception is logged here, such as getAsString on a JSON null or on an object;
            // breaks already put in the map are still returned.
            YLog.i("videoadsdk_", "VRMResponseParser:parseAdObject: got exception " +
                    e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return map;
    }

    /**
     * Builds one AdSource from an aeg object and appends it to the break; a non-object element is
     * skipped without taking a sequence number.
     */
    public static void parseAeg(JsonElement jsonElement, AdBreak adBreak) {
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return;
        }

        JsonObject aegJsonObject = jsonElement.getAsJsonObject();
        AdSource source = new AdSource();

        //Set Network attribute
        JsonElement innerJsonElement = aegJsonObject.get("vendorName");
        String value = "";
        if (innerJsonElement != null) {
            value = innerJsonElement.getAsString();
        }
        source.setNetwork(value);

        //Set Ibn attribute
        value = "";
        innerJsonElement = aegJsonObject.get("name");
        if (innerJsonElement != null) {
            value = innerJsonElement.getAsString();
        }
        source.setIbn(value);

        //Set Sequence attribute
        source.setSequence(adBreak.getSequence());
        adBreak.incrSequence();

        //Set Id attribute
        value = null;
        innerJsonElement = aegJsonObject.get("pblobId");
        if (innerJsonElement != null) {
            value = innerJsonElement.getAsString();
        }
        // The same pblobId, or null when absent, is copied into all three id setters.
        source.setVastPbbId(value);
        source.setAdTagPbbId(source.getVastPbbId());
        source.setGeminiPbbId(source.getVastPbbId());

        //Set Mediation attribute
        source.setMediation("1");

        //Set AdTagUri attribute
        value = null;
        innerJsonElement = aegJsonObject.get("url");
        if (innerJsonElement != null) {
            value = innerJsonElement.getAsString();
        }
        // Spaces are percent-encoded, e.g. "a b c" becomes "a%20b%20c"; a missing url leaves the
        // tag URI unset.
        if (null != value) {
            source.setAdTagUri(value.replaceAll(" ", "%20"));
        }

        //Set Gemini JSON or VMAP/VAST attribute
        innerJsonElement = aegJsonObject.get("vastXml");
        JsonElement adEngineTypeElement = aegJsonObject.get("adEngineType");
        String vastXml = null, adEngineType = null;
        if (innerJsonElement != null) {
            vastXml = innerJsonElement.getAsString();
        }
        if (adEngineTypeElement != null) {
            adEngineType = adEngineTypeElement.getAsString();
        }
        // A non-empty inline document switches mediation from "1" to "2". It goes to setGeminiJSON
        // when adEngineType equals GEMINI in any case, and to setVmapVast otherwise, including
        // when the engine type is absent.
        if (vastXml != null && !vastXml.isEmpty()) {
            source.setMediation("2");
            if ("GEMINI".equalsIgnoreCase(adEngineType)) {
                source.setGeminiJSON(vastXml);
            } else {
                source.setVmapVast(vastXml);
            }
        }
        adBreak.addAdSource(source);
    }

    /**
     * The aeg node is an array of arrays: each inner array is passed to parseAegs, and each object
     * inside it becomes one source.
     */
    public static void parseAegArrays(JsonElement jsonElement, AdBreak adBreak) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return;
        }
        JsonArray aegs = jsonElement.getAsJsonArray();
        if (aegs.size() <= 0) {
            return;
        }
        for (int i = 0; i < aegs.size(); i++) {
            parseAegs(aegs.get(i), adBreak);
        }
    }

    public static void parseAegs(JsonElement jsonElement, AdBreak adBreak) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return;
        }

        JsonArray aegs = jsonElement.getAsJsonArray();
        if (aegs.size() <= 0) {
            return;
        }
        for (int i = 0; i < aegs.size(); i++) {
            parseAeg(aegs.get(i), adBreak);
        }
    }

    public static void parsePod(JsonElement jsonElement, Map<String, AdBreak> map) {
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return;
        }

        parseSlots(jsonElement.getAsJsonObject().get("slots"), map);
    }

    public static void parsePods(JsonElement jsonElement, Map<String, AdBreak> map) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return;
        }

        JsonArray pods = jsonElement.getAsJsonArray();
        if (pods.size() <= 0) {
            return;
        }
        for (int i = 0; i < pods.size(); i++) {
            parsePod(pods.get(i), map);
        }
    }

    public static void parseSchema(JsonElement jsonElement, Map<String, AdBreak> map) {
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return;
        }
        parsePods(jsonElement.getAsJsonObject().get("pods"), map);
    }

    public static void parseSlot(JsonElement jsonElement, Map<String, AdBreak> map) {
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return;
        }

        JsonObject slotObject = jsonElement.getAsJsonObject();
        JsonElement innerElement = slotObject.get("adxResult");
        String value = null;
        if (innerElement != null) {
            value = innerElement.getAsString();
        }
        // adxResult must equal SHOW_ADS, ignoring case; a missing value skips the slot.
        if (value == null || !"SHOW_ADS".equalsIgnoreCase(value)) {
            return;
        }
        innerElement = slotObject.get("type");
        if (innerElement != null) {
            value = innerElement.getAsString();
        } else {
            // Reset so that a missing type does not leave the adxResult text in value.
            value = null;
        }
        if (null == value) {
            return;
        }
        if (typeMap.containsKey(value)) {
            // The mapped value, e.g. "preroll" for a PREROLL slot, is passed to the AdBreak.
            AdBreak adBreak = new AdBreak(typeMap.get(value));
            parseAegArrays(slotObject.get("aeg"), adBreak);
            // Only breaks with at least one source are stored; when two breaks report the same
            // break id, the later one replaces the earlier in the map.
            if (adBreak.getAdSourceList() != null && !adBreak.getAdSourceList().isEmpty()) {
                YLog.i("videoadsdk_", "VRMResponseParser:parseSlot: got noad response",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                map.put(adBreak.getBreakId(), adBreak);
            }
        }
    }

    public static void parseSlots(JsonElement jsonElement, Map<String, AdBreak> map) {
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return;
        }

        JsonArray slots = jsonElement.getAsJsonArray();
        if (slots.size() <= 0) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            parseSlot(slots.get(i), map);
        }
    }
}
