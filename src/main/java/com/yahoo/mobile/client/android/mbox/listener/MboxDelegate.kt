package com.yahoo.mobile.client.android.mbox.listener

import com.yahoo.mobile.client.android.mbox.model.MboxMessage

/**
 * The client's hooks into the message box: message clicks and list refreshes.
 */
interface MboxDelegate {
    /**
     * Inform the client that a message was clicked
     *
     * @param message the clicked message
     */
    fun onMessageClicked(message: MboxMessage)

    /**
     * Inform the client that the message list was refreshed
     */
    fun onRefresh()
}
