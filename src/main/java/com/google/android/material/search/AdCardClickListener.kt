package com.google.android.material.search

import android.app.Dialog
import android.view.View
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

/**
 * Click listener shared by several screens; [kind] selects which action runs on [target].
 */
class AdCardClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // A tap on a peeking dynamic-moments card.
            1 -> (target as SMAdPlacement).dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED)
            // A dialog's only button: it closes the dialog.
            2 -> (target as Dialog).dismiss()
        }
    }
}
