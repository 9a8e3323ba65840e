/*
 * Describes an image by its URL and size, plus optional alternative resolutions as transformed
 * images.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.networkapi

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage

data class CGImage(
    val url: String?,
    val width: Int?,
    val height: Int?,
    val resolutions: List<CGTransformedImage>?,
)
