package com.google.android.material.search

import android.app.Dialog
import android.view.View
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

/**
 * Click listener shared by several screens; [kind] selects which action runs on [target].
 */
class AdExpandClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // The expand button of a peeking sponsored-moments ad.
            1 -> (target as SMAdPlacement).dispatchAdEvent(SMAdPlacement.AdEvent.AD_EXPAND_BUTTON)
            // A dialog's button that only closes it.
            2 -> (target as Dialog).dismiss()
        }
    }
}
