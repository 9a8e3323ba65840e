/*
 * Holds one data-purge rule and validates it from JSON. from() checks the fields in a fixed order:
 * id, active, objects, then the Android min and max version strings. It returns null at the first
 * problem and logs the key and the reason along with the whole input. toString() writes the fields
 * back in the same nested layout that from() reads, so a stored config can be parsed again later.
 * Only a config that is active, has a non-empty object list containing ALL in any case, and has
 * non-blank version bounds is accepted.
 */
package com.quatador.mobile.privacy

import org.json.JSONArray
import org.json.JSONObject

class PurgeConfig(
    val purgeId: String,
    val isActive: Boolean,
    val objects: ArrayList<String>,
    val minSdkVersion: String,
    val maxSdkVersion: String
) {
    /**
     * Produces the shape read by from(), for example id "p1", active true, objects ["ALL"] and
     * android.versionThreshold with min "1.0" and max "2.0". PurgeConfigManager stores this text
     * in preferences.
     */
    override fun toString(): String {
        return JSONObject().apply {
            put("id", purgeId)
            put("active", isActive) // Boolean
            put("objects", JSONArray().apply {
                objects.forEach { put(it) }
            })
            put("android", JSONObject().apply {
                put("versionThreshold", JSONObject().apply {
                    put("min", minSdkVersion)
                    put("max", maxSdkVersion)
                })
            })
        }.toString()
    }

    companion object {
        /**
         * Puts the failing key, the message and the full rejected JSON into a single debug line,
         * so each rejection can be traced back to its input.
         */
        private fun logValidationError(json: JSONObject, key: String, message: String) {
            PrivacyLogger.d("PurgeConfig", JSONObject().apply {
                put("error", JSONObject().apply {
                    put("at_key", key)
                    put("message", message)
                })
                put("purge_obj", json)
            }.toString())
        }

        /**
         * A missing or mistyped key throws and is caught, while a present but unacceptable value
         * fails its own check. Both paths report through logValidationError and return null.
         */
        fun from(json: JSONObject?): PurgeConfig? {
            if (json == null) return null

            // id
            val id: String
            try {
                id = json.getString("id")
                if (id.isNullOrBlank() || id.equals("null", true)) {
                    logValidationError(json, "id", "Invalid id")
                    return null
                }
            } catch (e: Exception) {
                logValidationError(json, "id", "No value found for key")
                return null
            }

            // active
            val active: Boolean
            try {
                active = json.getBoolean("active")
                // Inactive configs are rejected here, so any PurgeConfig returned by from() has
                // isActive set to true.
                if (!active) {
                    logValidationError(json, "active", "Purge is not active")
                    return null
                }
            } catch (e: Exception) {
                logValidationError(json, "active", "No value found for key")
                return null
            }

            // objects
            val objects: JSONArray
            try {
                objects = json.getJSONArray("objects")
                // An empty array fails here, before the element conversion and the ALL check
                // below.
                if (objects.length() <= 0) {
                    logValidationError(json, "objects", "Invalid objects")
                    return null
                }
            } catch (e: Exception) {
                logValidationError(json, "objects", "No value found for key")
                return null
            }

            val objectsAsStringList: ArrayList<String>
            try {
                objectsAsStringList = ArrayList<String>()
                for (i in 0 until objects.length()) {
                    objectsAsStringList.add(objects.getString(i))
                }
            } catch (e: Exception) {
                logValidationError(json, "objects", "No value found for key")
                return null
            }

            // The list must name ALL in any case. For example, ["ads", "all"] passes, while
            // ["ads"] is rejected.
            if (objectsAsStringList.none {
                    it.equals("ALL", true)
                }) {
                logValidationError(json, "objects", "Invalid Objects: Couldn't find All/all in it")
                return null
            }

            // minSdkVersion
            val minSdkVersion: String
            try {
                // The android and versionThreshold objects are looked up again for max below. If
                // either layer is missing, the lookup throws and is reported as no value found.
                minSdkVersion = json.getJSONObject("android")
                    .getJSONObject("versionThreshold")
                    .getString("min")
                // Only blank text or the text "null" is rejected here. Whether the version is
                // numeric is left to PurgeConfigManager's comparison, which treats a non-numeric
                // bound as not matching.
                if (minSdkVersion.isNullOrBlank() || minSdkVersion.equals("null", true)) {
                    logValidationError(json, "min", "Invalid min SDK version")
                    return null
                }
            } catch (e: Exception) {
                logValidationError(json, "min", "No value found for key")
                return null
            }

            // maxSdkVersion
            val maxSdkVersion: String
            try {
                maxSdkVersion = json.getJSONObject("android")
                    .getJSONObject("versionThreshold")
                    .getString("max")
                if (maxSdkVersion.isNullOrBlank() || maxSdkVersion.equals("null", true)) {
                    logValidationError(json, "max", "Invalid max SDK version")
                    return null
                }
            } catch (e: Exception) {
                logValidationError(json, "max", "No value found for key")
                return null
            }

            // Reaching this point means active is true and objectsAsStringList contains ALL.
            return PurgeConfig(
                id,
                active,
                objectsAsStringList,
                minSdkVersion,
                maxSdkVersion
            )
        }
    }
}
