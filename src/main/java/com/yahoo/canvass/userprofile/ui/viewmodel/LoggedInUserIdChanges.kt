package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.common.misc.CanvassEventBus

/**
 * Reloads the profile whenever the signed-in comments user changes (sign-in or sign-out), so its
 * follow state is the new user's. Runs until the calling coroutine ends.
 */
suspend fun listenForLoggedInUserIdChanges(viewModel: UserProfileViewModel) {
    var lastId = viewModel.canvassUser.authorId
    CanvassEventBus.loggedInUserIds.collect { authorId ->
        // The bus replays its latest id; only an id other than the last one seen is a change.
        if (authorId != lastId) {
            lastId = authorId
            viewModel.onRefresh()
        }
    }
}
