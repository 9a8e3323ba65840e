/*
 * Enum whose entries each carry a string alias.
 */
package com.yahoo.mobile.client.android.newsabu.notification

enum class UserTopicType(val alias: String)
