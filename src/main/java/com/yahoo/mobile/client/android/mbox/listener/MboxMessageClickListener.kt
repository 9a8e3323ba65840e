package com.yahoo.mobile.client.android.mbox.listener

import com.yahoo.mobile.client.android.mbox.model.MboxMessage

/**
 * Use MboxDelegate instead
 */
@Deprecated("Use MboxDelegate instead")
interface MboxMessageClickListener {
    /**
     * Inform the client that a message was clicked
     *
     * @param message the clicked message
     */
    fun onMessageClicked(message: MboxMessage)
}
