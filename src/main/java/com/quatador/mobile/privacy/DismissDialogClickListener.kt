package com.quatador.mobile.privacy

import android.content.DialogInterface

/**
 * The class which supports dismiss dialog.
 *
 * @property fragment The [PrivacySettingsFragment] instance.
 */
class DismissDialogClickListener(
    val fragment: PrivacySettingsFragment,
    // Whether or not the dialog should dismiss out of the underlying fragment upon closure
    val dismissOnNegative: Boolean
) : DialogInterface.OnClickListener {
    /**
     * Only the negative button acts. It closes the dialog, and the fragment too when
     * dismissOnNegative is set.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Nothing runs once the host activity is finishing.
        if (fragment.requireActivity().isFinishing) return
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss()
            if (dismissOnNegative) fragment.dismiss()
        }
    }
}
