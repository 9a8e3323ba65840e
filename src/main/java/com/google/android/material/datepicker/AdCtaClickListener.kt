package com.google.android.material.datepicker

import android.view.View
import com.quatador.mobile.ads.midemex.ui.SMAdPlacement

/**
 * Click listener shared by several screens; [kind] selects which action runs on [target].
 */
class AdCtaClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // The CTA of a peeking sponsored-moments ad.
            1 -> (target as SMAdPlacement).dispatchAdEvent(SMAdPlacement.AdEvent.AD_CTA_BUTTON)
        }
    }
}
