/*
 * Lists the rating kinds, each pairing a string value with an id: -1 for UNKNOW, 0 for UNLIKE and
 * 1 for LIKE.
 */
package com.yahoo.mobile.client.android.ratingview.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class RatingType(val value: String, val id: Int) : Parcelable {
    UNKNOW("unknow", -1), UNLIKE("unlike", 0), LIKE("like", 1);
}
