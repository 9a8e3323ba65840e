/*
 * Runs one of four click actions chosen by the caseIndex given at construction, casting target to
 * the type that action needs, so a target of the wrong type throws ClassCastException on click.
 * Index 0 raises an ad-clicked event, 1 suppresses an overlay and clears the debug overlay flag, 2
 * runs target as a no-argument function through runClickAction, and any other index opens a user
 * profile.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import com.valsatec.mobile.client.android.opss.ui.OPSSViewOverlay
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingUserActivityListItemViewModel
import com.yahoo.mobile.client.android.abu.common.view.runClickAction

class AdClickOverlaySuppressClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> {
                var self = target as SMAdPlacement

                self.dispatchAdEvent(SMAdPlacement.AdEvent.AD_CLICKED)
            }
            1 -> {
                var self = target as OPSSViewOverlay
                self.suppress()
                DebugOverlayShowHelper.setShouldShowOverlay(false)
            }
            2 -> return runClickAction(v, target as (() -> Unit))
            else -> (target as FollowingUserActivityListItemViewModel).onUserProfileClicked()
        }
    }
}
