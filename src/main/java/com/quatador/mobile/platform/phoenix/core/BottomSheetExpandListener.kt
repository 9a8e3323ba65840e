/*
 * Expands a bottom sheet dialog's sheet as soon as it is shown; it throws if the dialog is not a
 * BottomSheetDialog or lacks the design_bottom_sheet view.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetExpandListener : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val d = dialog as BottomSheetDialog
        val bottomSheetInternal = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
        BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
