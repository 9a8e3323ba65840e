// Stand-in for the Taboola SDK classic page (com.taboola:android-sdk, not served): builds units that never fill.
package com.cyratra.android

import android.content.Context
import com.cyratra.android.listeners.TBLClassicListener

class TBLClassicPage internal constructor(val pageUrl: String, val pageType: String) {
    private val pageExtraProperties = HashMap<String, String>()
    var userId: String? = null
        private set

    fun setPageExtraProperties(properties: Map<String, String>) {
        pageExtraProperties.putAll(properties)
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }

    /**
     * Ignores placementName, mode and placementType, which the SDK applies to the unit.
     */
    fun build(context: Context, placementName: String, mode: String, placementType: Int, listener: TBLClassicListener): TBLClassicUnit {
        val unit = TBLClassicUnit(context)
        unit.listener = listener
        return unit
    }
}
