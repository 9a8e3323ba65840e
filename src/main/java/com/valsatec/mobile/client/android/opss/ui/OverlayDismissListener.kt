/*
 * Suppresses the overlay once its dialog is dismissed and clears DebugOverlayShowHelper's
 * show-overlay flag by setting it to false.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.content.DialogInterface
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper

internal class OverlayDismissListener(private val overlay: OPSSViewOverlay) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        overlay.suppress()
        DebugOverlayShowHelper.setShouldShowOverlay(false)
    }
}
