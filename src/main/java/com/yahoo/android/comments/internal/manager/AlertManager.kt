package com.yahoo.android.comments.internal.manager

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.yahoo.android.comments.R

/** Tells the user the comments can't be opened now, with a retry. */
internal class AlertManager {
    fun showErrorAlert(context: Context, onRetry: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(R.string.comments_sdk_error_no_connection)
            .setPositiveButton(R.string.comments_sdk_retry) { _, _ -> onRetry() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
