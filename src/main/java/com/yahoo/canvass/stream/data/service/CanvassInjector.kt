/*
 * Wires the comment SDK's objects by hand from generated module factories. Every caller gets the
 * one streamComponent. Its fragment injections draw on a lazy chain of DoubleCheck providers: the
 * Retrofit instance first, the user profile API on top of it, then a factory over a map from view
 * model class to provider. Nothing in the chain is created until a profile fragment is injected,
 * and each link is built once and reused. The signed-in user and author store are single instances
 * shared by the view models and the getters.
 */
package com.yahoo.canvass.stream.data.service

import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.domain.interactor.StreamInteractor
import com.yahoo.canvass.stream.store.AuthorStore
import com.yahoo.canvass.stream.ui.presenter.StreamPresenter
import com.yahoo.canvass.userprofile.inject.UserProfileModule
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.inject.`UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory`
import com.yahoo.canvass.userprofile.ui.fragment.FollowUsersListFragment
import com.yahoo.canvass.userprofile.ui.fragment.UserActivityStreamFragment
import com.yahoo.canvass.userprofile.ui.fragment.UserProfileFragment
import com.yahoo.canvass.userprofile.ui.viewmodel.FolloweesListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowersListViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.FollowingActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityStreamViewModel
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.utility.domain.interactor.UtilityInteractor
import com.yahoo.canvass.widget.trendingtags.store.TrendingTagsStore
import android.view.View
import androidx.lifecycle.ViewModel
import dagger.internal.DoubleCheck
import javax.inject.Provider
import okhttp3.OkHttpClient

/**
 * Hands the comment screens their objects: to views the SDK does not build itself (the trending
 * tags view) a new presenter each time and the one tags store; to the user profile screens their
 * view model factory, built from UserProfileModule's generated factories.
 */
object CanvassInjector {

    /**
     * What the screens ask for: inject fills a fragment's fields and the getters return ready
     * objects. The only implementation is streamComponent below.
     */
    interface StreamComponent {
        /** view: the trending tags view (TrendingTagsView), which has no injected fields. */
        fun inject(view: View)
        fun inject(fragment: UserProfileFragment)
        fun inject(fragment: FollowUsersListFragment)
        fun inject(fragment: UserActivityStreamFragment)
        fun streamPresenter(): StreamPresenter
        fun trendingTagsStore(): TrendingTagsStore
        fun authorStore(): AuthorStore
    }

    /** The signed-in comments user and the author to show, one each for the whole app. */
    private val canvassUser = CanvassUser()
    /**
     * The same AuthorStore goes to authorStore() callers and to every profile view model, so they
     * all share its state.
     */
    private val authorStore = AuthorStore()

    /**
     * One module instance is passed to every generated UserProfileModule factory.
     */
    private val userProfileModule = UserProfileModule()

    /**
     * The comments server at canvass.base.url, read when a profile screen first needs it; calls
     * carry the app's and the device's cookies (ServiceModule's cookie interceptor).
     */
    private val retrofitProvider = DoubleCheck.provider(Provider {
        // When Canvass has no instance yet or no config, ServiceModule gets null and a new
        // OkHttpClient is used as the base.
        val config = Canvass.peekInstance()?.config
        val serviceModule = ServiceModule(config)
        // newBuilder() adds the interceptors to a copy built from the app client's settings,
        // leaving the app's own client unchanged.
        val client = (config?.okHttpClient ?: OkHttpClient()).newBuilder().apply {
            // The connection interceptor is always added. The cookie interceptor is added only
            // when the config carries a context, because its A-cookie provider is built from that
            // context.
            addInterceptor(`ServiceModule_ProvideConnectionInterceptor$canvass_apiReleaseFactory`.create(serviceModule).get())
            if (config?.context != null) {
                val contextProvider = `ServiceModule_ProvideContext$canvass_apiReleaseFactory`.create(serviceModule)
                addInterceptor(`ServiceModule_ProvideCookieInterceptor$canvass_apiReleaseFactory`.create(
                    serviceModule,
                    `ServiceModule_ProvideCookieProvider$canvass_apiReleaseFactory`.create(serviceModule),
                    `ServiceModule_ProvideACookieProvider$canvass_apiReleaseFactory`.create(serviceModule, contextProvider)
                ).get())
            }
        }.build()
        // DoubleCheck keeps this one Retrofit, so a config set or changed after the first profile
        // screen is not picked up.
        `ServiceModule_ProvideRetrofit$canvass_apiReleaseFactory`.create(
            serviceModule,
            `ServiceModule_ProvideBaseUrl$canvass_apiReleaseFactory`.create(serviceModule),
            Provider { client }
        ).get()
    })

    /**
     * Memoized, so every view model and UtilityInteractor share one API object created from the
     * one Retrofit.
     */
    private val userProfileApiProvider = DoubleCheck.provider(
        `UserProfileModule_ProvideUserProfileApi$canvass_apiReleaseFactory`.create(userProfileModule, retrofitProvider)
    )

    /**
     * The map is built on the first fragment injection, and the resulting factory is reused for
     * all three fragment types.
     */
    private val viewModelFactoryProvider = DoubleCheck.provider(
        `UserProfileModule_ProvideViewModelFactory$canvass_apiReleaseFactory`.create(userProfileModule, Provider {
            // These two providers always return the single user and author store. The
            // StreamInteractor provider makes a new interactor each time it is asked.
            val canvassUserProvider = Provider { canvassUser }
            val authorStoreProvider = Provider { authorStore }
            val streamInteractorProvider = Provider { StreamInteractor() }
            // Each key maps a view model class to the generated provider that builds it. The
            // profile view model also gets a UtilityInteractor, made on each get from the memoized
            // API and the shared user.
            mapOf<Class<out ViewModel>, Provider<ViewModel>>(
                UserProfileViewModel::class.java to `UserProfileModule_ProvideUserProfileViewModel$canvass_apiReleaseFactory`.create(
                    userProfileModule, userProfileApiProvider, authorStoreProvider, canvassUserProvider,
                    Provider { UtilityInteractor(userProfileApiProvider.get(), canvassUser) }
                ),
                FollowersListViewModel::class.java to `UserProfileModule_ProvideFollowersListViewModel$canvass_apiReleaseFactory`.create(
                    userProfileModule, userProfileApiProvider, authorStoreProvider, canvassUserProvider
                ),
                FolloweesListViewModel::class.java to `UserProfileModule_ProvideFolloweesListViewModel$canvass_apiReleaseFactory`.create(
                    userProfileModule, userProfileApiProvider, authorStoreProvider, canvassUserProvider
                ),
                UserActivityStreamViewModel::class.java to `UserProfileModule_ProvideUserActivityStreamViewModel$canvass_apiReleaseFactory`.create(
                    userProfileModule, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider
                ),
                FollowingActivityStreamViewModel::class.java to `UserProfileModule_ProvideFollowingActivityStreamViewModel$canvass_apiReleaseFactory`.create(
                    userProfileModule, userProfileApiProvider, authorStoreProvider, streamInteractorProvider, canvassUserProvider
                )
            )
        })
    )

    /**
     * Created with the object, so getDaggerStreamComponent returns the same instance on every
     * call.
     */
    private val streamComponent = object : StreamComponent {
        // TrendingTagsView takes what it needs through the two getters below; it has no injected fields.
        override fun inject(view: View) {}

        override fun inject(fragment: UserProfileFragment) {
            fragment.viewModelFactory = viewModelFactoryProvider.get()
        }

        override fun inject(fragment: FollowUsersListFragment) {
            fragment.viewModelFactory = viewModelFactoryProvider.get()
        }

        override fun inject(fragment: UserActivityStreamFragment) {
            fragment.viewModelFactory = viewModelFactoryProvider.get()
        }

        override fun streamPresenter(): StreamPresenter = StreamPresenter()

        override fun trendingTagsStore(): TrendingTagsStore = TrendingTagsStore.instance

        override fun authorStore(): AuthorStore = authorStore
    }

    @JvmStatic
    fun getDaggerStreamComponent(): StreamComponent = streamComponent
}
