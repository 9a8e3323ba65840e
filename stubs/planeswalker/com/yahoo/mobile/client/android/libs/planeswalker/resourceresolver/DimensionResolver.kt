// Stand-in for the planeswalker library's resource resolver: dp values to pixels by the display density.
@file:JvmName("DimensionResolver")

package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * [dp] in pixels, rounded to the nearest pixel.
 */
fun getDpInt(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

@JvmName("toDpInt")
fun Int.getDpInt(): Int = getDpInt(this)

val Int.dpInt: Int
    @JvmName("dpIntOf") get() = getDpInt(this)
