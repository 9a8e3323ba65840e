/*
 * Kinds of push topic; NEWS is the only kind defined here.
 */
package com.yahoo.mobile.client.android.newsabu.notification

enum class PushTopicType {
    NEWS
}
