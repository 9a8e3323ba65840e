package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.enums.FollowUsersListType
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * The followers (or followees) of the author in [AuthorStore]: the list, its count, and the
 * signed-in user's follow taps on its rows.
 */
open class FollowUsersListViewModel(
    private val userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    val canvassUser: CanvassUser,
    val type: FollowUsersListType
) : BaseViewModel() {

    /** Requests use this snapshot's id, whatever author is stored later. */
    private val authorCopy = authorStore.author.copy()

    private val mutableUsers = MutableLiveData<List<FollowUser>>()
    private val mutableCount = MutableLiveData<Int>()
    private val mutableIsEmpty = MutableLiveData<Boolean>(false)
    private val mutableLoading = MutableLiveData<Boolean>(false)

    val users: LiveData<List<FollowUser>>
        get() = mutableUsers

    val count: LiveData<Int>
        get() = mutableCount

    /** True once a load found nobody. */
    val isEmpty: LiveData<Boolean>
        get() = mutableIsEmpty

    val isLoading: LiveData<Boolean>
        get() = mutableLoading

    init {
        onRefresh()
        // Follow taps made on other screens (the profile header) show here too.
        viewModelScope.launch {
            CanvassEventBus.followEvents.collect { event ->
                mutableUsers.value?.let { list ->
                    mutableUsers.value = list.map {
                        if (it.author?.id == event.authorId) it.copy(isFollowing = event.isFollowing) else it
                    }
                }
            }
        }
    }

    /** The count the previous screen showed, until the list itself is loaded. */
    fun setInitialCount(count: Int) {
        if (mutableCount.value == null) {
            mutableCount.value = count
        }
    }

    fun onRefresh() {
        if (mutableLoading.value == true) {
            return
        }
        mutableLoading.value = true
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            mutableLoading.value = false
            LoggingUtilsImpl.logHandledException(throwable)
        }
        viewModelScope.launch(exceptionHandler) {
            val response = if (type == FollowUsersListType.FOLLOWERS) {
                userProfileApi.getFollowers(authorCopy.id, region, lang)
            } else {
                userProfileApi.getFollowees(authorCopy.id, region, lang)
            }
            val list = response.users.orEmpty()
            mutableUsers.value = list
            mutableCount.value = list.size
            mutableIsEmpty.value = list.isEmpty()
            mutableLoading.value = false
        }
    }

    /** Follows the row's user, or unfollows them when already followed. */
    fun follow(user: FollowUser) {
        val authorId = user.author?.id ?: return
        viewModelScope.launch {
            try {
                if (user.isFollowing) {
                    userProfileApi.deleteFollow(authorId, region, lang)
                } else {
                    userProfileApi.addFollow(authorId, region, lang)
                }
            } catch (throwable: Throwable) {
                LoggingUtilsImpl.logHandledException(throwable)
                return@launch
            }
            // The bus updates this list (see init) and every other screen showing the author.
            if (user.isFollowing) {
                CanvassEventBus.deleteFollow(authorId)
            } else {
                CanvassEventBus.addFollow(authorId)
            }
        }
    }
}

/** The profile author's followers. */
class FollowersListViewModel(
    userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    canvassUser: CanvassUser
) : FollowUsersListViewModel(userProfileApi, authorStore, canvassUser, FollowUsersListType.FOLLOWERS)

/** The users the profile author follows. */
class FolloweesListViewModel(
    userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    canvassUser: CanvassUser
) : FollowUsersListViewModel(userProfileApi, authorStore, canvassUser, FollowUsersListType.FOLLOWEES)
