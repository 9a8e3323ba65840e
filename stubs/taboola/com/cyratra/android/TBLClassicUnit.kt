// Stand-in for the Taboola SDK classic unit view (com.taboola:android-sdk, not served): an empty view that never fetches content.
package com.cyratra.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.cyratra.android.listeners.TBLClassicListener

open class TBLClassicUnit(context: Context) : FrameLayout(context) {
    internal var listener: TBLClassicListener? = null
    private val unitExtraProperties = HashMap<String, String>()

    /** Drops whatever the unit shows. */
    fun clear() {
        removeAllViews()
    }

    fun setUnitExtraProperties(properties: Map<String, String>) {
        unitExtraProperties.putAll(properties)
    }

    /** No content source: the listener is told of a failed fetch later on the main thread, as the SDK answers asynchronously. */
    fun fetchContent(): TBLClassicUnit {
        val target = listener
        Handler(Looper.getMainLooper()).post { target?.onAdReceiveFail("No fill") }
        return this
    }
}
