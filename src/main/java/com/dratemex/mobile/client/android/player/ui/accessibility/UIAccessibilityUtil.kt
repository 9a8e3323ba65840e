/*
 * Sets a view's content description, which screen readers announce, to the localized text for the
 * audio pause, audio play, pop-out or replay control, resolving the string through the view's own
 * context so that the view's resources and locale apply.
 */
package com.dratemex.mobile.client.android.player.ui.accessibility

import android.view.View
import com.dratemex.mobile.client.android.player.ui.R

/** Content descriptions of the player's controls. */
object UIAccessibilityUtil {
    @JvmStatic
    fun setContentDescriptionAudioPause(view: View) {
        view.contentDescription = view.context.getString(R.string.vdms_acc_audio_pause)
    }

    @JvmStatic
    fun setContentDescriptionAudioPlay(view: View) {
        view.contentDescription = view.context.getString(R.string.vdms_acc_audio_play)
    }

    @JvmStatic
    fun setContentDescriptionPopOut(view: View) {
        view.contentDescription = view.context.getString(R.string.vdms_acc_popout)
    }

    @JvmStatic
    fun setContentDescriptionReplay(view: View) {
        view.contentDescription = view.context.getString(R.string.vdms_acc_replay)
    }
}
