/*
 * Dispatches a click to one of six actions by kind, casting target per action. The actions open a
 * camera-or-gallery chooser on the account screen, dismiss a plain or fragment-hosted dialog, vote
 * down a message, share from the notification debugger, or retry a tab preference load.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.yahoo.canvass.stream.ui.view.fragment.CustomConfirmationDialogFragment
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.mobile.client.android.newsabu.notification.NotificationDebuggerActivity
import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment

/**
 * MultiActionClickListener
 * Runs the click action selected by [kind] on [target].
 */
class MultiActionClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as AccountInfoActivity).let { activity ->
                AlertDialog.Builder(activity).apply {
                    setTitle(null)
                    val items: MutableList<String> = ArrayList()
                    // The chooser's item listener receives the tapped position, so this order puts
                    // camera at 0 and gallery at 1.
                    items.add(activity.getString(R.string.phoenix_user_avatar_editor_open_camera))
                    items.add(activity.getString(R.string.phoenix_user_avatar_editor_open_gallery))
                    // Cancelling the chooser goes to DialogCancelListener, not to the item
                    // listener.
                    setOnCancelListener(DialogCancelListener())
                        .setAdapter(
                            ArrayAdapter(activity, R.layout.account_user_avatar_editor_chooser_item, items),
                            ImagePickerDialogListener(activity)
                        )
                }.create().show()
            }
            1 -> (target as Dialog).dismiss()
            // A fragment that has no dialog yet is skipped without failing.
            2 -> (target as CustomConfirmationDialogFragment).dialog?.also { dialog -> dialog.dismiss() }
            3 -> (target as UserActivityMessageViewModel).onDownVoteClicked()
            4 -> NotificationDebuggerActivity.onShareClick(target as NotificationDebuggerActivity, view)
            else -> TabPreferenceSegmentFragment.onRetryClicked(target as TabPreferenceSegmentFragment, view)
        }
    }
}
