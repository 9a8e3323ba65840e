package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * One row of the "following" activity list: a message written by someone the profile's user
 * follows, headed by that writer, whose name and picture open the writer's profile.
 */
class FollowingUserActivityListItemViewModel(
    message: Message,
    actions: Actions
) : UserActivityListItemViewModel(message, actions) {

    fun onUserProfileClicked() {
        message.meta?.author?.let { actions.onUserProfileClicked(it) }
    }
}
