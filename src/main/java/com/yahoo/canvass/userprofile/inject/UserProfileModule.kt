/*
 * Provider methods for the user profile screens. One creates the Retrofit-backed UserProfileApi.
 * The others build each profile view model from the same UserProfileApi, AuthorStore and
 * CanvassUser, adding a UtilityInteractor or StreamInteractor where a view model takes one.
 * provideViewModelFactory wraps a map from view model class to provider in a ViewModelFactory, and
 * the fragments hand that factory to ViewModelProvider to get a view model by its class. @JvmName
 * pins each method to a fixed JVM name.
 */
package com.yahoo.canvass.userprofile.inject

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.userprofile.data.service.UserProfileApi
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import landaZo.core.di.ViewModelFactory
import retrofit2.Retrofit
import javax.inject.Provider

/**
 * Builds the user profile screens' objects; its generated factories (UserProfileModule_Provide…)
 * call these methods by their release names.
 */
class UserProfileModule {

    /**
     * retrofit.create builds an implementation of the interface from its annotated methods, using
     * the base URL and converters the injected Retrofit was configured with.
     */
    @JvmName("provideUserProfileApi\$canvass_apiRelease")
    fun provideUserProfileApi(retrofit: Retrofit): UserProfileApi =
        retrofit.create(UserProfileApi::class.java)

    @JvmName("provideViewModelFactory\$canvass_apiRelease")
    fun provideViewModelFactory(
        viewModelMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
    ): ViewModelProvider.Factory = ViewModelFactory(viewModelMap)

    /**
     * The declared return type is plain ViewModel, which matches the Provider<ViewModel> values of
     * the map above.
     */
    @JvmName("provideUserProfileViewModel\$canvass_apiRelease")
    fun provideUserProfileViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser,
        interactor: UtilityInteractor
    ): ViewModel = UserProfileViewModel(userProfileApi, authorStore, canvassUser, interactor)

    /**
     * The followers and followees view models take the same three dependencies; only the list type
     * their classes pass on differs.
     */
    @JvmName("provideFollowersListViewModel\$canvass_apiRelease")
    fun provideFollowersListViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser
    ): ViewModel = FollowersListViewModel(userProfileApi, authorStore, canvassUser)

    @JvmName("provideFolloweesListViewModel\$canvass_apiRelease")
    fun provideFolloweesListViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        canvassUser: CanvassUser
    ): ViewModel = FolloweesListViewModel(userProfileApi, authorStore, canvassUser)

    /**
     * Both activity stream view models take the same four dependencies, and their class alone
     * fixes which stream they load.
     */
    @JvmName("provideUserActivityStreamViewModel\$canvass_apiRelease")
    fun provideUserActivityStreamViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        streamInteractor: StreamInteractor,
        canvassUser: CanvassUser
    ): ViewModel = UserActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser)

    @JvmName("provideFollowingActivityStreamViewModel\$canvass_apiRelease")
    fun provideFollowingActivityStreamViewModel(
        userProfileApi: UserProfileApi,
        authorStore: AuthorStore,
        streamInteractor: StreamInteractor,
        canvassUser: CanvassUser
    ): ViewModel = FollowingActivityStreamViewModel(userProfileApi, authorStore, streamInteractor, canvassUser)
}
