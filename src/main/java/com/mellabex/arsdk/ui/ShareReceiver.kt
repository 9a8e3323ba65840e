package com.mellabex.arsdk.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Told by the share chooser which app the user shared to; records the share with its type
 * ("share_type") and, for a URL share, the shared text.
 */
class ShareReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val shareType = intent.getStringExtra("share_type") ?: return
        @Suppress("DEPRECATION")
        val target = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)
        Log.i(TAG, "shared $shareType to ${target?.packageName ?: "unknown"}" + (text?.let { ": $it" } ?: ""))
    }

    private companion object {
        const val TAG = "ARSDK"
    }
}
