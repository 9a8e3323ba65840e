/*
 * Sends subscription debug and error text straight to the log under a single tag, keeping none of
 * it.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager
import com.yahoo.mobile.client.share.logging.Log

/**
 * Message Subscribe Debugger
 */
class MessageSubscribeDebuggerImpl : MessageSubscribeDebugger() {
    override fun appendDebugMessage(msg: String) {
        Log.d("MessageSubscribeManager", msg)
    }

    override fun appendErrorMessage(msg: String) {
        Log.e("MessageSubscribeManager", msg)
    }

    /**
     * Takes the SDK, account, topic and preference objects yet reads none of them, so callers get
     * no state dump from this implementation.
     */
    override fun appendDebugMessages(
        messagingSdkManager: ShadowfaxSdkManager,
        accountHelper: AccountHelper,
        topicListProvider: TopicListProvider,
        prefs: NotificationPreferences
    ) {
        // no implementation
    }

    override fun getDebugMessages() = ""
}
