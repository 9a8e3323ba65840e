// Stand-in for the Taboola SDK classic unit view (com.taboola:android-sdk, not served): an empty view that never fetches content.
package com.cyratra.android

import android.content.Context
import android.widget.FrameLayout

open class TBLClassicUnit(context: Context) : FrameLayout(context) {
    /** Drops whatever the unit shows. */
    fun clear() {
        removeAllViews()
    }
}
