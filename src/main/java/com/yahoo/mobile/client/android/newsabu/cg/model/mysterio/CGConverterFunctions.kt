/*
 * Converts a transformed image into an ImageResolution.
 */
package com.yahoo.mobile.client.android.newsabu.cg.model.mysterio

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage
import com.yahoo.mobile.client.android.abu.tv.model.ImageResolution

fun CGTransformedImage.toImageResolution(): ImageResolution {
    // The transform label is expected in the form "<width>x<height>"
    val outputWidthAndHeight = transformLabel?.split("x")?.mapNotNull { result ->
        result.toIntOrNull()
    }?.takeIf { it.size == 2 }

    // A label such as 300x200 gives width 300 and height 200. A null label, or one that does not
    // give exactly two integers, falls back to the width and height fields, 0 when null, with the
    // label "original".
    return outputWidthAndHeight?.let {
        ImageResolution(
                url,
                it[0],
                it[1],
                requireNotNull(transformLabel)
        )
    } ?: ImageResolution(
            url,
            width ?: 0,
            height ?: 0,
            transformLabel ?: "original"
    )
}
