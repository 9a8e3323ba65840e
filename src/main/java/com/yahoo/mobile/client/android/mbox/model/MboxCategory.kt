package com.yahoo.mobile.client.android.mbox.model

/**
 * One message category of an app: messages are listed by the app id and category name they carry.
 */
data class MboxCategory(val appId: String, val name: String)
