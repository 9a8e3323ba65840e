/*
 * Holds one user's subscription to a topic, with a replaceable token and cookie list.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import java.net.HttpCookie

data class UserSubscription(
    val topicId: String,
    val guid: String,
    var token: String,
    var aCookies: List<HttpCookie>
)
