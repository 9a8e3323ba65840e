/*
 * View models that load one activity stream of the stored author. Construction takes a snapshot of
 * the author and starts the first load. onRefresh fetches either the author's own messages or
 * those of the users they follow, for that author id, in the current region and language. Results,
 * along with the loading and empty flags, are published through LiveData that the activity stream
 * fragment observes. Votes and abuse reports go straight to StreamInteractor. The two subclasses
 * only fix the stream type.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.ActivityStreamType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * One tab of the user profile screen: the messages of the author in [AuthorStore] (or of those
 * they follow), and the votes and reports the user makes on them.
 */
abstract class ActivityStreamViewModel(
    private val userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    private val streamInteractor: StreamInteractor,
    val canvassUser: CanvassUser,
    val type: ActivityStreamType
) : BaseViewModel() {

    /**
     * This copy is taken once, at construction. Every request uses its id, even if AuthorStore
     * later holds another author.
     */
    private val authorCopy = authorStore.author.copy()

    private val mutableMessages = MutableLiveData<List<Message>>()
    private val mutableIsEmpty = MutableLiveData<Boolean>(false)
    private val mutableLoading = MutableLiveData<Boolean>(false)

    val messages: LiveData<List<Message>>
        get() = mutableMessages

    val isEmpty: LiveData<Boolean>
        get() = mutableIsEmpty

    val isLoading: LiveData<Boolean>
        get() = mutableLoading

    /**
     * Kotlin runs initializers and init blocks in declaration order, so the LiveData fields above
     * already exist when this first load starts. Placing this block above them would call
     * onRefresh while they are still null.
     */
    init {
        onRefresh()
    }

    fun onRefresh() {
        // Guards against overlapping loads: a refresh that arrives while one is running is
        // dropped, not queued.
        if (mutableLoading.value == true) {
            return
        }
        mutableLoading.value = true
        // Any failure in the launched load ends up here. The loading flag is reset so a later
        // refresh can run, messages and isEmpty keep their previous values, and the error is
        // logged.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            mutableLoading.value = false
            LoggingUtilsImpl.logHandledException(throwable)
        }
        // viewModelScope cancels the request when the view model is cleared.
        viewModelScope.launch(exceptionHandler) {
            val response = if (type == ActivityStreamType.USER_ACTIVITY) {
                userProfileApi.getUserActivity(authorCopy.id, region, lang)
            } else {
                userProfileApi.getFollowingActivity(authorCopy.id, region, lang)
            }
            // A null message list counts as empty, so isEmpty turns true and the list shows
            // nothing.
            val list = response.messages.orEmpty()
            mutableMessages.value = list
            mutableIsEmpty.value = list.isEmpty()
            mutableLoading.value = false
        }
    }

    /** vote is "up", "down" or "clear"; the message's counts were already changed. */
    fun vote(message: Message, vote: String) = streamInteractor.vote(message, vote)

    fun reportAbuse(message: Message, reason: String) = streamInteractor.reportAbuse(message, reason)
}

/** The profile author's own messages. */
class UserActivityStreamViewModel(
    userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    streamInteractor: StreamInteractor,
    canvassUser: CanvassUser
) : ActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser, ActivityStreamType.USER_ACTIVITY)

/** The messages of the users the profile author follows. */
class FollowingActivityStreamViewModel(
    userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    streamInteractor: StreamInteractor,
    canvassUser: CanvassUser
) : ActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser, ActivityStreamType.FOLLOWING_ACTIVITY)
