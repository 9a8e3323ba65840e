/*
 * Backs a user profile screen. It takes the author from AuthorStore, applies any custom nickname
 * or image, and publishes it with whether that author is the logged-in user. It loads the author's
 * activity metadata from UserProfileApi. The init block publishes the author, launches
 * listenForLoggedInUserIdChanges in viewModelScope and starts the first metadata load; onRefresh
 * reloads it. follow() changes the follow state on the server first, then broadcasts it and flips
 * the local meta. The UI reads only LiveData views of private MutableLiveData fields.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.LoggingUtilsImpl
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class UserProfileViewModel @Inject constructor(
    private val userProfileApi: UserProfileApi,
    authorStore: AuthorStore,
    val canvassUser: CanvassUser,
    private val utilityInteractor: UtilityInteractor
) : BaseViewModel() {

    /**
     * Every request and follow event uses this author's id, and setAuthor rewrites this object's
     * nickname and image.
     */
    private val authorCopy = authorStore.author.copy()

    private val mutableAuthor = MutableLiveData<Author>()
    /**
     * Computed once at construction from the ids at that moment.
     */
    private val mutableIsSelf = MutableLiveData<Boolean>(canvassUser.authorId == authorCopy.id)
    private val mutableMeta = MutableLiveData<UserActivityMeta>()
    /**
     * Stays false until the first successful load; after that, every load turns on the loading
     * indicator.
     */
    private val mutableHasLoaded = MutableLiveData<Boolean>(false)
    private val mutableLoading = MutableLiveData<Boolean>()

    init {
        setAuthor(authorCopy)
        viewModelScope.launch { listenForLoggedInUserIdChanges(this@UserProfileViewModel) }
        getUserActivityMeta()
    }

    val author: LiveData<Author>
        get() = mutableAuthor

    val isSelf: LiveData<Boolean>
        get() = mutableIsSelf

    val meta: LiveData<UserActivityMeta>
        get() = mutableMeta

    val hasLoaded: LiveData<Boolean>
        get() = mutableHasLoaded

    val isLoading: LiveData<Boolean>
        get() = mutableLoading

    fun follow() {
        viewModelScope.launch {
            // Does nothing until meta has loaded. The current isFollowing picks the request: false
            // sends addFollow, true sends deleteFollow.
            mutableMeta.value?.let { userActivity ->
                if (!userActivity.isFollowing) {
                    try {
                        userProfileApi.addFollow(authorCopy.id, region, lang)
                    } catch (throwable: Throwable) {
                        LoggingUtilsImpl.logHandledException(throwable)
                        return@launch
                    }
                } else {
                    try {
                        userProfileApi.deleteFollow(authorCopy.id, region, lang)
                    } catch (throwable: Throwable) {
                        LoggingUtilsImpl.logHandledException(throwable)
                        return@launch
                    }
                }
                // The local toggle and the broadcast happen only once the request has succeeded; a
                // failure above is logged and leaves the follow state as it was.
                authorCopy.id?.let {
                    // userActivity still holds the state before the toggle, so the broadcast
                    // matches the request that just succeeded.
                    if (userActivity.isFollowing) {
                        CanvassEventBus.deleteFollow(it)
                    } else {
                        CanvassEventBus.addFollow(it)
                    }
                }
                // For example, isFollowing false becomes true once addFollow succeeds.
                mutableMeta.value = userActivity.copy(isFollowing = !userActivity.isFollowing)
            }
        }
    }

    fun login() {
        viewModelScope.launch { utilityInteractor.login() }
    }

    fun onRefresh() {
        getUserActivityMeta()
    }

    @VisibleForTesting
    fun setAuthor(author: Author) {
        // A custom value replaces the author's value only when it is non-null and not blank. The
        // author passed in is changed in place.
        CanvassParamsProvider.getCustomAuthor(author).let { customAuthor ->
            customAuthor.nickname?.let { nickname ->
                if (nickname.isNotBlank()) {
                    author.nickname = customAuthor.nickname
                }
            }
            customAuthor.profileImage?.uri?.let { uri ->
                if (uri.isNotBlank()) {
                    // Applied only when the author already has a profileImage. Otherwise the
                    // custom uri is dropped.
                    author.profileImage?.uri = customAuthor.profileImage?.uri
                }
            }
        }
        // postValue delivers the author asynchronously.
        mutableAuthor.postValue(author)
    }

    @VisibleForTesting
    fun getUserActivityMeta() {
        // A load already in progress makes this call a no-op.
        if (mutableLoading.value == true) {
            return
        }
        // Before the first load, isLoading is left untouched, so the indicator only shows on
        // refreshes.
        if (mutableHasLoaded.value == true) {
            mutableLoading.value = true
        }
        // Failed loads end the loading state and are logged
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            mutableLoading.value = false
            LoggingUtilsImpl.logHandledException(throwable)
        }
        viewModelScope.launch(exceptionHandler) {
            val userActivityMeta = userProfileApi.getUserActivityMeta(authorCopy.id, region, lang, CanvassParamsProvider.getCanvassParams()?.namespace).userActivity
            // A response without userActivity throws here. The handler then clears loading and
            // logs it, and meta keeps its previous value.
            mutableMeta.value = requireNotNull(userActivityMeta)
            if (mutableHasLoaded.value == false) {
                mutableHasLoaded.value = true
            }
            mutableLoading.value = false
        }
    }
}
