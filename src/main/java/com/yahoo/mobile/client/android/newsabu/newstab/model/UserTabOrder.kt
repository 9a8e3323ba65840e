/*
 * Parcelable list of a user's saved tab ids, in order.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserTabOrder(
    val tabOrder: List<String>
) : Parcelable
