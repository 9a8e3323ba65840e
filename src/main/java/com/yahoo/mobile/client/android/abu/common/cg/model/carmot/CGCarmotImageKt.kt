/*
 * Turns a JSON image object and its optional resolutions array into CGCarmotImage, mapping each
 * rendition's "tag" field onto its label.
 */
@file:JvmName("CGCarmotImageKt")

package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage
import com.yahoo.mobile.client.android.abu.common.utils.mapNonNull
import org.json.JSONObject

/**
 * Throws JSONException when width, height or url is missing, while an absent resolutions array
 * simply yields null.
 */
fun JSONObject.toCGImage(): CGCarmotImage = CGCarmotImage(
        width = getInt("width"),
        height = getInt("height"),
        url = getString("url"),
        resolutions = optJSONArray("resolutions")?.mapNonNull { it.toCGTransformedImage() })

private fun JSONObject.toCGTransformedImage(): CGTransformedImage = CGTransformedImage(
        url = getString("url"),
        width = getInt("width"),
        height = getInt("height"),
        transformLabel = getString("tag"),
)
