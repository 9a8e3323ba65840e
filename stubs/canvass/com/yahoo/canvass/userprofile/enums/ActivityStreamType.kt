// Stand-in for the Canvass comments SDK (not served by any registry): its user profile screens' enums.
package com.yahoo.canvass.userprofile.enums

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The tabs of the user profile screen, in pager order: the ordinal is the page position.
 */
@Parcelize
enum class ActivityStreamType : Parcelable {
    /** The profile's user's own messages. */
    USER_ACTIVITY,

    /** Messages of the users the profile's user follows. */
    FOLLOWING_ACTIVITY
}
