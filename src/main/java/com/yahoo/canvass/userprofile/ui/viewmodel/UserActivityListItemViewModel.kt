package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.message.Message

/**
 * One row of a user's activity list: the message the user wrote ([messageViewModel]) under the
 * line naming where it was written (its context, e.g. the article), which opens that context.
 */
open class UserActivityListItemViewModel(
    val message: Message,
    protected val actions: Actions
) {

    /** The row's taps: the message's own, and the context line's. */
    interface Actions : UserActivityMessageViewModel.Actions {
        /** Opens what the message was written under (message.contextId in message.namespace). */
        fun onContextInfoClicked(message: Message)
    }

    val messageViewModel = UserActivityMessageViewModel(message, actions)

    fun onContextInfoClicked() = actions.onContextInfoClicked(message)
}
