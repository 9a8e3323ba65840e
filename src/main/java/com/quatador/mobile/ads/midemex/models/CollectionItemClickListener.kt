/*
 * Handles a click on one of several screens, choosing the action by `mode`; `first` and `second`
 * are cast to whatever that mode expects, so a mismatched pair throws ClassCastException only when
 * clicked. Mode 0 serves the third collection tile; every other value dismisses a dialog and then
 * runs a Runnable.
 */
package com.quatador.mobile.ads.midemex.models

import android.app.Dialog
import android.view.View
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

/**
 * Click listener shared by several screens; [mode] selects which action runs on
 * [first] and [second].
 */
class CollectionItemClickListener(private val first: Any?, private val second: Any?, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val collectionAd = first as CollectionsMomentsAd
                val adPlacement = second as SMAdPlacement
                // Index 2 matches the `iv_collection_item_three` tile, and the ad's current unit
                // is switched before the placement and the ad are notified, so both notifications
                // happen with that unit selected.
                collectionAd.updateCollectionAdUnit(2)
                adPlacement.notifyAdClickEvent()
                collectionAd.notifyClicked()
            }
            else -> {
                (first as Dialog).dismiss()
                (second as Runnable).run()
            }
        }
    }
}
