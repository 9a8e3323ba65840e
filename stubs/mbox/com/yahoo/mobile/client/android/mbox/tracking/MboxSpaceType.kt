// Stand-in for com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType (message box SDK, not served): the screens that log with their own space id.
package com.yahoo.mobile.client.android.mbox.tracking

enum class MboxSpaceType {
    MessageList
}
