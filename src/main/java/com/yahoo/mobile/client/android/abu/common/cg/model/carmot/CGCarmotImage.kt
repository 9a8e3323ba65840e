/*
 * Holds an image's base size and URL, plus optional labeled renditions used to pick variant URLs.
 */
package com.yahoo.mobile.client.android.abu.common.cg.model.carmot

import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.CGTransformedImage
import com.yahoo.mobile.client.android.abu.common.cg.model.mysterio.getByLabel

data class CGCarmotImage(val width: Int,
                         val height: Int,
                         val url: String,
                         val resolutions: List<CGTransformedImage>?) {
    /**
     * Returns null when resolutions is null or getByLabel returns null.
     */
    fun getImageUrlByTag(tag: String): String? = resolutions?.getByLabel(tag)?.url
}
