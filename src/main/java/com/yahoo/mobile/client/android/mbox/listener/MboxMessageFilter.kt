package com.yahoo.mobile.client.android.mbox.listener

/**
 * Decides which messages the message box lists, by the app id each message carries.
 */
interface MboxMessageFilter {
    fun shouldHandleMessage(messageAppId: String): Boolean
}
