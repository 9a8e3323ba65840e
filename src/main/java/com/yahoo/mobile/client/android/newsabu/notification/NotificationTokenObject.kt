/*
 * Parcelable token that pairs an action, a title hash and an id; StartIntentFactory attaches it to
 * Intents and later checks it.
 */
package com.yahoo.mobile.client.android.newsabu.notification

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationTokenObject(
    val action: String,
    val titleHashCode: Int,
    val uuid: String,
) : Parcelable
