package com.yahoo.mobile.client.android.abu.tv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The author of a comment: id, display name and avatar picture.
 */
@Parcelize
data class User(
    val id: String,
    val name: String? = null,
    val thumbnailUrl: String? = null
) : Parcelable
