// Stand-in for the Canvass comments SDK (not served by any registry): its sign-in to the comments server.
package com.yahoo.canvass.utility.domain.interactor

import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import javax.inject.Inject

/** Signs the app's user in to the comments server: learns their author id there. */
class UtilityInteractor @Inject constructor(
    private val userProfileApi: UserProfileApi,
    private val canvassUser: CanvassUser
) {

    /**
     * While the app reports a signed-in user, asks the server for their author id and keeps it in
     * [CanvassUser]; a change is announced on [CanvassEventBus]. Signed out, the id is cleared.
     */
    suspend fun login() {
        val authorId = if (UserAuthUtils.isUserSignedIn()) {
            try {
                userProfileApi.getLoggedInUser().authorId
            } catch (throwable: Throwable) {
                LoggingUtilsImpl.logHandledException(throwable)
                return
            }
        } else {
            null
        }
        if (authorId != canvassUser.authorId) {
            canvassUser.authorId = authorId
            CanvassEventBus.loggedInUserIdChanged(authorId)
        }
    }
}
