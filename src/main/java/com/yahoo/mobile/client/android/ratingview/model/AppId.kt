/*
 * Names the app a rating belongs to by display name and numeric id, and is parcelable so it can be
 * carried inside a RatingState.
 */
package com.yahoo.mobile.client.android.ratingview.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class AppId(val appName: String, val id: Int) : Parcelable {
    UNKNOW("unknow", -1),
    AUTOS("Autos", 105),
    LIKE("Like", 106);

    companion object {

        /**
         * Maps 105 to AUTOS and 106 to LIKE; every other id, including -1, also gives LIKE, so
         * UNKNOW is never returned here.
         */
        fun toAppId(id: Int): AppId {
            return when (id) {
                105 -> AUTOS
                106 -> LIKE
                else -> LIKE
            }
        }
    }
}
