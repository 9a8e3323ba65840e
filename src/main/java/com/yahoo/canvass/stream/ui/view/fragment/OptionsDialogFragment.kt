/*
 * Shows one comment's report reasons as a list dialog. onCreateDialog reads the reasons from the
 * canvass_report_abuse_options string array and wraps each in an Option. The fragment hands itself
 * to the list's OptionsDialogItemClickListener, which can then reach message, messagePosition and
 * options(). newInstance only fills those two fields before the dialog is shown.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * The options of one comment: the reasons it can be reported for. A chosen reason goes to the
 * target fragment (an OptionsMenuItemClickListener) through OptionsDialogItemClickListener.
 */
class OptionsDialogFragment : DialogFragment() {

    /** One row of the dialog. */
    class Option(val text: String) {
        /**
         * ArrayAdapter with simple_list_item_1 fills each row from toString, so this text is what
         * the row shows.
         */
        override fun toString() = text
    }

    var message: Message? = null
    var messagePosition: Int = 0

    /**
     * Stays empty until onCreateDialog runs, so options() returns an empty list before the dialog
     * exists.
     */
    private var optionList: List<Option> = emptyList()

    fun options(): List<Option> = optionList

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Rebuilt on every dialog creation in resource order, so a clicked row's index is also its
        // index in options().
        optionList = context.resources.getStringArray(R.array.canvass_report_abuse_options).map { Option(it) }
        val list = ListView(context).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, optionList)
            onItemClickListener = OptionsDialogItemClickListener(this@OptionsDialogFragment)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.canvass_report_abuse_title)
            .setView(list)
            .create()
    }

    fun showConfirmationMessage(text: String) {
        // Falls back to the target fragment's context when this dialog has none; if neither has a
        // context, no toast is shown.
        val context = context ?: targetFragment?.context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val TAG = "canvass_options_dialog"

        @JvmStatic
        fun newInstance(message: Message, position: Int): OptionsDialogFragment =
            OptionsDialogFragment().apply {
                this.message = message
                messagePosition = position
            }
    }
}
