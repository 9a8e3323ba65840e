/*
 * Handles three click actions selected by caseIndex: submitting an ad placement, removing a GIF
 * from a comment being composed, and forwarding the click to the popup dialog's static handler.
 * Only case 1 has logic of its own: it logs the removal, clears the chosen media, and returns the
 * compose box to text input.
 */
package com.quatador.mobile.ads.midemex.ui

import android.view.View
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.stream.ui.view.enums.InputState
import com.yahoo.canvass.stream.ui.view.fragment.StreamFragment
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.mobile.client.android.newsabu.popup.SuperAppPopupDialogFragment

class ComposeGifRemoveClickListener(private val target: Any, private val caseIndex: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseIndex) {
            0 -> return SMAdPlacement.submitIxreLorStandard(target as SMAdPlacement)
            1 -> {
                var self = target as StreamFragment
                // The removal is logged only while GIF input is active; gif_url is the first GIF's
                // image URL, or null when any link in that chain is missing.
                if (self.inputState == InputState.INPUT_TYPE_GIF) {
                    val event = Analytics.populateCommonParams(
                        Analytics.Itc.STAYING,
                        null,
                        "cmmt_gif",
                        "remove selected"
                    )
                    event["gif_url"] = self.selectedGif?.gifs?.firstOrNull()?.gifImages?.url
                    Analytics.logEvent(
                        "canvass_compose_gif_removed",
                        true,
                        Config.EventTrigger.TAP,
                        event
                    )
                }
                self.clearSelectedMedia()
                // The !! throws NullPointerException if the box has no text; when the box is empty
                // and the media is gone, nothing is left to compose, so the compose state is
                // reset.
                if (self.messageBox.text!!.isEmpty()) {
                    self.resetComposeState()
                }
                // This is set last, after the GIF check above has read the old input state.
                self.inputState = InputState.INPUT_TYPE_TEXT
            }
            else -> return SuperAppPopupDialogFragment.onPopupClick(target as SuperAppPopupDialogFragment, v)
        }
    }
}
