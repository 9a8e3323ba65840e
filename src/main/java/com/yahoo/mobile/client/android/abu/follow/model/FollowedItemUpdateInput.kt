/*
 * Pairs an item id with its new notification frequency, which may be null.
 */
package com.yahoo.mobile.client.android.abu.follow.model

data class FollowedItemUpdateInput(val id: String, val notificationFrequency: NotificationFrequency?)
