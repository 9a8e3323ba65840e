/*
 * Drives a user profile screen. loadInitialState takes the profile owner's id and starts three
 * separate execute blocks: one logs a view event, one compares the signed-in user with that owner,
 * and one loads config and profile to fill the screen. Results reach the view only through
 * LiveData fields, each written with postValue and exposed through a read-only getter. The user
 * check and the profile setup both act on the follow button, so both run under a lock on the view
 * model. Later calls handle scrolling, follow and logout taps, and loading more posts at the end
 * of the list.
 */
package landaZo.core.presentation.flow.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.core.R
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Post
import landaZo.core.domain.model.Profile
import landaZo.core.domain.model.User
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.FollowUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetPostsUseCase
import landaZo.core.domain.usecase.GetProfileUseCase
import landaZo.core.domain.usecase.GetUserUseCase
import landaZo.core.domain.usecase.SendEventUseCase
import landaZo.core.domain.usecase.UnFollowUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.FormatHelper
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

class ProfileViewModel @Inject constructor(
    sharedPreferencesProvider: SharedPreferencesProvider,
    authorizationRepository: AuthorizationRepository,
    dispatchers: DispatchersProvider,
    private val getConfigUseCase: GetConfigUseCase,
    private val eventUseCase: SendEventUseCase,
    private val resourceProvider: ResourceProvider,
    private val getProfileUseCase: GetProfileUseCase,
    private val formatHelper: FormatHelper,
    private val followUseCase: FollowUseCase,
    private val unFollowUseCase: UnFollowUseCase,
    private val getPostsUseCase: GetPostsUseCase,
    private val getUserUseCase: GetUserUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Stays empty until loadInitialState receives a non-null id. Every later request and analytics
     * event takes its user id from here.
     */
    private var profileUserId: String = ""
    /**
     * Guards paging so only one loadMorePosts runs at a time. It is volatile so that a write
     * inside an execute block is seen by the next onReachingLastPostInTheList call.
     */
    @Volatile
    private var isLoading = false
    /**
     * Set to true by the user check in loadInitialState and read by setupProfileView. Both touch
     * it only under the lock on this view model.
     */
    @Volatile
    private var isFollowButtonHidden = false
    /**
     * Records which button is on screen. It starts as Follow, changes only through
     * updateFollowState, and onFollowButtonClicked reads it to choose between follow and unfollow.
     */
    private var followState: FollowState = FollowState.Follow
    /**
     * Last known collapse state of the app bar, so onAppBarScrollChanged posts only when the state
     * changes.
     */
    private var isAppBarCollapsed: Boolean = true

    /**
     * Each mutable field is written in this class with postValue, which can be called from any
     * thread. If a field is posted several times before the main thread runs, observers see only
     * the last value.
     */
    internal val hidePostsShadowEvent = MutableLiveData<Unit>()
    internal val showPostsShadowEvent = MutableLiveData<Unit>()
    internal val showToolbarTitleEvent = MutableLiveData<Unit>()
    internal val hideToolbarTitleEvent = MutableLiveData<Unit>()
    internal val hideFollowButtonEvent = MutableLiveData<Unit>()
    /**
     * Unlike the other events, both follow-button events carry an Int color for the button.
     */
    internal val showFollowButtonEvent = MutableLiveData<Int>()
    internal val showFollowingButtonEvent = MutableLiveData<Int>()
    internal val showFollowingTextEvent = MutableLiveData<Unit>()
    internal val hideFollowingTextEvent = MutableLiveData<Unit>()
    internal val hidePostsEvent = MutableLiveData<Unit>()
    internal val navigateToProfileEvent = MutableLiveData<String>()
    internal val showPrivateProfileEvent = MutableLiveData<Unit>()
    internal val showCustomMessageEvent = MutableLiveData<Unit>()
    internal val showLoadingBarEvent = MutableLiveData<Unit>()
    internal val showUserIconEvent = MutableLiveData<Unit>()
    internal val showUserIconLoadingEvent = MutableLiveData<Unit>()
    internal val hideUserIconLoadingEvent = MutableLiveData<Unit>()
    internal val hideLoadingBarEvent = MutableLiveData<Unit>()
    internal val showOnlineIndicatorEvent = MutableLiveData<Unit>()
    internal val hideOnlineIndicatorEvent = MutableLiveData<Unit>()
    internal val hideLikesEvent = MutableLiveData<Unit>()
    internal val hideLikesAndPostsEvent = MutableLiveData<Unit>()
    internal val hideBadgeEvent = MutableLiveData<Unit>()
    internal val showNoPostsEvent = MutableLiveData<Unit>()
    internal val showLogoutPopupEvent = MutableLiveData<Unit>()
    internal val closeScreenEvent = MutableLiveData<Unit>()
    internal val userNameData = MutableLiveData<String>()
    internal val badgeTextData = MutableLiveData<String>()
    internal val postsCountData = MutableLiveData<String>()
    internal val postsCountTextData = MutableLiveData<String>()
    internal val likesCountData = MutableLiveData<String>()
    internal val imageIdData = MutableLiveData<String>()
    internal val customMessageData = MutableLiveData<String>()
    internal val noPostsData = MutableLiveData<String>()
    internal val privateProfileMessageData = MutableLiveData<String>()
    internal val postsData = MutableLiveData<List<Post>>()
    /**
     * The getters below hand out the same objects as the internal fields, typed as read-only
     * LiveData.
     */
    val badgeTextLiveData: LiveData<String>
        get() = badgeTextData
    val closeScreenLiveData: LiveData<Unit>
        get() = closeScreenEvent
    val customMessageLiveData: LiveData<String>
        get() = customMessageData
    val hideBadgeLiveData: LiveData<Unit>
        get() = hideBadgeEvent
    val hideFollowButtonLiveData: LiveData<Unit>
        get() = hideFollowButtonEvent
    val hideFollowingTextLiveData: LiveData<Unit>
        get() = hideFollowingTextEvent
    val hideLikesAndPostsLiveData: LiveData<Unit>
        get() = hideLikesAndPostsEvent
    val hideLikesLiveData: LiveData<Unit>
        get() = hideLikesEvent
    val hideLoadingBarLiveData: LiveData<Unit>
        get() = hideLoadingBarEvent
    val hidePostsLiveData: LiveData<Unit>
        get() = hidePostsEvent
    val hideOnlineIndicatorLiveData: LiveData<Unit>
        get() = hideOnlineIndicatorEvent
    val hidePostsShadowLiveData: LiveData<Unit>
        get() = hidePostsShadowEvent
    val hideToolbarTitleLiveData: LiveData<Unit>
        get() = hideToolbarTitleEvent
    val hideUserIconLoadingLiveData: LiveData<Unit>
        get() = hideUserIconLoadingEvent
    val imageIdLiveData: LiveData<String>
        get() = imageIdData
    val likesCountLiveData: LiveData<String>
        get() = likesCountData
    val navigateToProfileLiveData: LiveData<String>
        get() = navigateToProfileEvent
    val noPostsLiveData: LiveData<String>
        get() = noPostsData
    val postsCountLiveData: LiveData<String>
        get() = postsCountData
    val postsCountTextLiveData: LiveData<String>
        get() = postsCountTextData
    val postsLiveData: LiveData<List<Post>>
        get() = postsData
    val privateProfileMessageLiveData: LiveData<String>
        get() = privateProfileMessageData
    val showCustomMessageLiveData: LiveData<Unit>
        get() = showCustomMessageEvent
    val showFollowButtonLiveData: LiveData<Int>
        get() = showFollowButtonEvent
    val showFollowingButtonLiveData: LiveData<Int>
        get() = showFollowingButtonEvent
    val showFollowingTextLiveData: LiveData<Unit>
        get() = showFollowingTextEvent
    val showLoadingBarLiveData: LiveData<Unit>
        get() = showLoadingBarEvent
    val showLogoutPopupLiveData: LiveData<Unit>
        get() = showLogoutPopupEvent
    val showNoPostsLiveData: LiveData<Unit>
        get() = showNoPostsEvent
    val showOnlineIndicatorLiveData: LiveData<Unit>
        get() = showOnlineIndicatorEvent
    val showPostsShadowLiveData: LiveData<Unit>
        get() = showPostsShadowEvent
    val showPrivateProfileLiveData: LiveData<Unit>
        get() = showPrivateProfileEvent
    val showToolbarTitleLiveData: LiveData<Unit>
        get() = showToolbarTitleEvent
    val showUserIconLiveData: LiveData<Unit>
        get() = showUserIconEvent
    val showUserIconLoadingLiveData: LiveData<Unit>
        get() = showUserIconLoadingEvent
    val userNameLiveData: LiveData<String>
        get() = userNameData

    /**
     * Follow means the button offers to follow the user; Followed means the viewer already follows
     * them.
     */
    enum class FollowState {
        Follow,
        Followed
    }

    /**
     * This call is not suspending. An error response is rethrown, so in loadInitialState the
     * profile block stops before loadProfile and no profile data is posted.
     */
    private fun getExistConfigRequest(): Config {
        return when (val response = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Success -> response.data
            is LandaZoResponse.Error -> throw response.error
        }
    }

    /**
     * Passes only currentPostId, while loadPosts also passes profileUserId. Any non-success
     * response becomes an empty list, so callers never handle an error.
     */
    private suspend fun loadMorePosts(): List<Post> {
        return when (val response = getPostsUseCase.loadNext(currentPostId)) {
            is LandaZoResponse.Success -> response.data
            else -> arrayListOf()
        }
    }

    private suspend fun loadPosts(): List<Post> {
        val inParams = GetPostsUseCase.InParams(currentPostId, profileUserId)

        return when (val response = getPostsUseCase.getPosts(inParams)) {
            is LandaZoResponse.Success -> response.data
            else -> arrayListOf()
        }
    }

    /**
     * Returns null for any non-success response, and loadInitialState then skips setupProfileView
     * entirely.
     */
    private suspend fun loadProfile(userId: String): Profile? {
        val inParams = GetProfileUseCase.InParams(currentPostId, userId)

        return when (val response = getProfileUseCase.execute(inParams)) {
            is LandaZoResponse.Success -> response.data
            else -> null
        }
    }

    /**
     * Fetches the signed-in user by currentPostId, not by the profile id. The result is compared
     * with profileUserId or used for navigation.
     */
    private suspend fun loadUser(): User? {
        return when (val response = getUserUseCase.execute(currentPostId)) {
            is LandaZoResponse.Success -> response.data
            else -> null
        }
    }

    /**
     * Posts to the event that matches the new state, with the color as payload, and then stores
     * that state for the next click.
     */
    private fun updateFollowState(follow: FollowState, color: Int) {
        when (follow) {
            FollowState.Follow -> showFollowButtonEvent.postValue(color)
            FollowState.Followed -> showFollowingButtonEvent.postValue(color)
        }
        followState = follow
    }

    /**
     * Runs under the view model lock, so the follow button outcome cannot interleave with the user
     * check. Every profile field leads to either a show/value post or a hide post.
     */
    private fun setupProfileView(profile: Profile, color: Int) {
        userNameData.postValue(profile.name)
        imageIdData.postValue(profile.imageId)

        if (profile.online) {
            showOnlineIndicatorEvent.postValue(Unit)
        } else {
            hideOnlineIndicatorEvent.postValue(Unit)
        }

        // A private profile hides the posts and shows a message built from the name. There is no
        // return here, so the badge and counts below are still posted.
        if (profile.private) {
            privateProfileMessageData.postValue(
                resourceProvider.getString(
                    R.string.landazo_core_profile_private_mode,
                    profile.name
                )
            )
            hidePostsEvent.postValue(Unit)
            showPrivateProfileEvent.postValue(Unit)
        }

        when {
            // Thresholds are checked from highest to lowest. For example, 1600 gives leader, 1200
            // gives contributor, 700 gives influencer, and 499 hides the badge.
            profile.score >= 1500 -> {
                badgeTextData.postValue(resourceProvider.getString(R.string.landazo_core_leader))
            }
            profile.score >= 1000 -> {
                badgeTextData.postValue(resourceProvider.getString(R.string.landazo_core_contributor))
            }
            profile.score >= 500 -> {
                badgeTextData.postValue(resourceProvider.getString(R.string.landazo_core_influencer))
            }
            else -> hideBadgeEvent.postValue(Unit)
        }

        // Both counts are formatted by the same helper with 0 as the second argument. The sticky
        // string wraps the already formatted text.
        if (profile.postsCount > 0) {
            val postsCountText = formatHelper.roundedMetricPrefixFormat(profile.postsCount, 0)
            postsCountData.postValue(postsCountText)
            postsCountTextData.postValue(
                resourceProvider.getString(
                    R.string.landazo_core_posts_sticky,
                    postsCountText
                )
            )
        } else {
            // With zero posts, the likes-and-posts block is hidden. The first-comment prompt
            // appears only for public profiles, because private ones already show their own
            // message.
            hideLikesAndPostsEvent.postValue(Unit)

            if (!profile.private) {
                noPostsData.postValue(
                    resourceProvider.getString(
                        R.string.landazo_core_write_first_comment,
                        profile.name
                    )
                )
                showNoPostsEvent.postValue(Unit)
            }
        }

        // Likes are handled apart from posts, so a profile with posts and zero likes hides only
        // the likes.
        if (profile.likesCount > 0) {
            likesCountData.postValue(formatHelper.roundedMetricPrefixFormat(profile.likesCount, 0))
        } else {
            hideLikesEvent.postValue(Unit)
        }

        // The order matters. Guests get a message and no button, then the flag set by the user
        // check wins, and only after that does profile.followed choose the state. For example, a
        // registered, followed profile with the flag false shows Followed.
        if (!profile.registered) {
            hideFollowButtonEvent.postValue(Unit)
            customMessageData.postValue(
                resourceProvider.getString(
                    R.string.landazo_core_is_a_guest_user,
                    profile.name
                )
            )
            showCustomMessageEvent.postValue(Unit)
        } else if (isFollowButtonHidden) {
            hideFollowButtonEvent.postValue(Unit)
        } else if (profile.followed) {
            updateFollowState(FollowState.Followed, color)
        } else {
            updateFollowState(FollowState.Follow, color)
        }
    }

    /**
     * A null userId does nothing. Otherwise the three blocks below start independently, and none
     * waits for another.
     */
    fun loadInitialState(userId: String?) {
        userId?.let { passedUserId ->
            profileUserId = passedUserId

            execute {
                eventUseCase
                    .sendEvent(
                        AnalyticsEventType.USER_PROFILE_VIEWED,
                        SendEventUseCase.InParam(currentPostId, userId = profileUserId)
                    )
            }

            execute {
                // The user icon is shown only when the viewer is looking at their own profile and
                // is registered.
                loadUser()?.let {
                    if (it.id == profileUserId && it.registered) {
                        showUserIconEvent.postValue(Unit)
                    }

                    // The follow button is hidden on the viewer's own profile and whenever the
                    // viewer is a guest. The lock orders this with the profile setup, which then
                    // shows no follow button, or shows it before this hides it.
                    if (it.id == profileUserId || !it.registered) {
                        synchronized(this@ProfileViewModel) {
                            isFollowButtonHidden = true
                            hideFollowButtonEvent.postValue(Unit)
                        }
                    }
                }
            }

            execute {
                // Config is read before the profile so the brand color is ready when
                // setupProfileView posts the follow button.
                val config = getExistConfigRequest()
                loadProfile(profileUserId)?.let { profile ->
                    val color = getBrandColorFromConfig(config.init?.brandColor).getBrandColorOrDefaultColor()
                    synchronized(this@ProfileViewModel) {
                        setupProfileView(profile, color)
                    }

                    // Posts are fetched only when setupProfileView neither hid them as private nor
                    // showed the no-posts message.
                    if (!profile.private && profile.postsCount > 0) {
                        execute {
                            postsData.postValue(loadPosts())
                        }
                    }
                }
            }
        }
    }

    /**
     * totalScrollRange is positive and verticalOffset runs from 0 down to its negative. With a
     * range of 300, an offset of -300 gives a sum of 0, which means fully collapsed. Events fire
     * only on a change. Because the flag starts true, the first partly expanded offset hides the
     * title and the shadow.
     */
    fun onAppBarScrollChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val scrollRange = appBarLayout.totalScrollRange
        if (scrollRange + verticalOffset == 0) {
            if (!isAppBarCollapsed) {
                showToolbarTitleEvent.postValue(Unit)
                showPostsShadowEvent.postValue(Unit)
            }
            isAppBarCollapsed = true
        } else if (isAppBarCollapsed) {
            hideToolbarTitleEvent.postValue(Unit)
            hidePostsShadowEvent.postValue(Unit)

            isAppBarCollapsed = false
        }
    }

    /**
     * The button state and the following text change before the follow or unfollow request is
     * made. The color comes from brandColorLiveData, with a fixed resource color when that has no
     * value.
     */
    fun onFollowButtonClicked() {
        when (followState) {
            FollowState.Follow -> {
                execute {
                    eventUseCase
                        .sendEvent(
                            AnalyticsEventType.USER_PROFILE_FOLLOW_CLICKED,
                            SendEventUseCase.InParam(currentPostId, userId = profileUserId)
                        )
                }
                updateFollowState(FollowState.Followed, brandColorLiveData.value ?: resourceProvider.getColor(R.color.landazo_core_dark_sky_blue))
                showFollowingTextEvent.postValue(Unit)
                execute { followUseCase.execute(FollowUseCase.InParams(currentPostId, profileUserId)) }
            }
            FollowState.Followed -> {
                execute {
                    eventUseCase
                        .sendEvent(
                            AnalyticsEventType.USER_PROFILE_UNFOLLOW_CLICKED,
                            SendEventUseCase.InParam(currentPostId, userId = profileUserId)
                        )
                }
                updateFollowState(FollowState.Follow, brandColorLiveData.value ?: resourceProvider.getColor(R.color.landazo_core_dark_sky_blue))
                hideFollowingTextEvent.postValue(Unit)
                execute { unFollowUseCase.execute(UnFollowUseCase.InParams(currentPostId, profileUserId)) }
            }
        }
    }

    /**
     * On success, run returns the Unit from postValue, which is non-null, so the elvis branch is
     * skipped and only the screen-closing event fires. Any other response hides the icon spinner
     * instead.
     */
    fun onLogoutClicked() {
        showUserIconLoadingEvent.postValue(Unit)
        execute {
            logoutUseCase.execute(currentPostId).takeIf { it is LandaZoResponse.Success }
                ?.run { closeScreenEvent.postValue(Unit) } ?: hideUserIconLoadingEvent.postValue(Unit)
        }
    }

    /**
     * Loads the signed-in user again on every tap and navigates to that user's id. If loading
     * fails, nothing is posted.
     */
    fun onProfileTextClicked() {
        execute {
            loadUser()?.let { navigateToProfileEvent.postValue(it.id) }
        }
    }

    fun onReachingLastPostInTheList() {
        // isLoading is set before the coroutine starts and cleared once loadMorePosts returns. A
        // failed load returns an empty list, so the flag is still cleared and the bar hidden.
        if (!isLoading) {
            isLoading = true
            execute {
                showLoadingBarEvent.postValue(Unit)
                val posts = loadMorePosts()
                isLoading = false
                hideLoadingBarEvent.postValue(Unit)
                // The page returned by loadMorePosts is posted as it is, including an empty list
                // after a failed load.
                postsData.postValue(posts)
            }
        }
    }

    /**
     * This only opens the popup; logging out waits for onLogoutClicked.
     */
    fun onUserIconClicked() {
        showLogoutPopupEvent.postValue(Unit)
    }
}
