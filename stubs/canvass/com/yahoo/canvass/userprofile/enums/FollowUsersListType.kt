// Stand-in for the Canvass comments SDK (not served by any registry): its user profile screens' enums.
package com.yahoo.canvass.userprofile.enums

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which list of users the follow list screen shows for the profile's user. */
@Parcelize
enum class FollowUsersListType : Parcelable {
    /** Users who follow the profile's user. */
    FOLLOWERS,

    /** Users the profile's user follows. */
    FOLLOWEES
}
