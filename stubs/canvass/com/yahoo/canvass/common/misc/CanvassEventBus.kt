// Stand-in for the Canvass comments SDK (not served by any registry): its events between comment screens.
package com.yahoo.canvass.common.misc

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells the comment screens what changed elsewhere: the signed-in user followed or unfollowed an
 * author, or the signed-in comments user changed.
 */
object CanvassEventBus {

    /** An author id, and whether the signed-in user now follows it. */
    data class FollowEvent(val authorId: String, val isFollowing: Boolean)

    private val mutableFollowEvents = MutableSharedFlow<FollowEvent>(extraBufferCapacity = 16)
    private val mutableLoggedInUserIds = MutableSharedFlow<String?>(replay = 1, extraBufferCapacity = 1)

    val followEvents: SharedFlow<FollowEvent> = mutableFollowEvents.asSharedFlow()

    /** The signed-in comments user's author id, the latest one replayed to new collectors. */
    val loggedInUserIds: SharedFlow<String?> = mutableLoggedInUserIds.asSharedFlow()

    fun addFollow(authorId: String) {
        mutableFollowEvents.tryEmit(FollowEvent(authorId, true))
    }

    fun deleteFollow(authorId: String) {
        mutableFollowEvents.tryEmit(FollowEvent(authorId, false))
    }

    fun loggedInUserIdChanged(authorId: String?) {
        mutableLoggedInUserIds.tryEmit(authorId)
    }
}
