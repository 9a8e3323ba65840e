package com.yahoo.mobile.client.android.ratingview.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The kind of object a rating targets; the id is what the rating API receives per target.
 */
@Parcelize
enum class TargetType(val value: String, val id: Int) : Parcelable {
    UNKNOW("unknow", -1),
    VIDEO("video", 1);
}
