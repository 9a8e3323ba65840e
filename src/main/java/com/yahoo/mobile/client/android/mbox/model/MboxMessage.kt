package com.yahoo.mobile.client.android.mbox.model

/**
 * One message of the message box; [data] holds what a click opens (deep link or universal link) and its title.
 */
data class MboxMessage(val data: Data?) {
    data class Data(
        val oid: String?,
        val deepLink: String?,
        val universalLink: String?,
        val title: String?
    )
}
