/*
 * Listens on the in-process LocalBroadcastManager for one fixed action string and runs a single
 * stored callback when it arrives. Callers set the callback with whenOnReceive and then call
 * register.
 */
package com.yahoo.mobile.client.android.newsabu.blocker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class AccountTrapReceiver : BroadcastReceiver() {
    /**
     * Stays null until whenOnReceive is called, so a broadcast that arrives earlier does nothing.
     */
    private var onReceiveAction: (() -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.quatador.mobile.phoenix.trap" -> {
                onReceiveAction?.invoke()
            }
        }
    }

    fun register(context: Context) {
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(this, IntentFilter("com.quatador.mobile.phoenix.trap"))
    }

    fun whenOnReceive(action: () -> Unit): AccountTrapReceiver {
        onReceiveAction = action
        return this
    }
}
