package com.yahoo.mobile.client.android.newsabu.notification

import com.yahoo.mobile.client.android.abu.common.account.AccountHelper
import com.yahoo.mobile.client.android.abu.notification.ShadowfaxSdkManager

/**
 * Where [MessageSubscribeManager] and [NotificationPayloadProcessor] report their progress and
 * errors; an implementation may also keep them for the notification debugger screen.
 */
abstract class MessageSubscribeDebugger {
    abstract fun appendDebugMessage(msg: String)

    abstract fun appendErrorMessage(msg: String)

    /** Appends a dump of the messaging state (SDK, account, topics, preferences). */
    internal abstract fun appendDebugMessages(
        messagingSdkManager: ShadowfaxSdkManager,
        accountHelper: AccountHelper,
        topicListProvider: TopicListProvider,
        prefs: NotificationPreferences
    )

    /** The kept messages as one text. */
    abstract fun getDebugMessages(): String
}
