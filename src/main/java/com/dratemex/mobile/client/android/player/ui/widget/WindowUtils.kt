package com.dratemex.mobile.client.android.player.ui.widget

import android.content.res.Resources
import kotlin.math.roundToInt

object WindowUtils {
    /** [dp] in pixels of the device's display density. */
    @JvmStatic
    fun getPxFromDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
