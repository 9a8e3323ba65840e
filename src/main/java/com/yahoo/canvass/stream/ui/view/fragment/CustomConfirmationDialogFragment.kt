package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * Asks for the user's own reason before a comment is reported; the typed reason
 * (confirmationInputText) goes to the target fragment with the message.
 */
class CustomConfirmationDialogFragment : DialogFragment() {

    var message: Message? = null

    lateinit var confirmationInputText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        confirmationInputText = EditText(context)
        return AlertDialog.Builder(context)
            .setTitle(R.string.canvass_report_abuse_title)
            .setView(confirmationInputText)
            .create()
    }
}
