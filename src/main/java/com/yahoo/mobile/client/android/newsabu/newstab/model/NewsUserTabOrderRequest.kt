/*
 * Holds the ordered tab ids sent in a user's tab order request.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model

data class NewsUserTabOrderRequest(
    val tabIdList: List<String>
)
