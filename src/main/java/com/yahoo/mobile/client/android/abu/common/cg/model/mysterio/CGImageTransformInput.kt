/*
 * Holds a target size and label for one image transform, and turns them into a JSON request
 * object.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.mysterio

import org.json.JSONArray
import org.json.JSONObject

data class CGImageTransformInput(
    val width: Int,
    val height: Int,
    val label: String
) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("resizeFitW", width)
            put("resizeFitH", height)
            put("quality", 80)
            // The image is resized to fit the width and height first, then converted to WEBP at
            // quality 80.
            put("operationOrder", JSONArray(listOf("resize_fit", "format")))
            put("formatType", "WEBP")
            put("transformLabel", label)
        }
    }
}
