/*
 * Root Dagger component that assembles the SDK's graph from the listed modules. It exposes
 * member-injection methods for screens, keyed by their view model type, and one for the
 * LandaZoSdkManager singleton. Callers create it through the Builder, optionally passing module
 * instances, and then call the matching inject method on each screen.
 */
package landaZo.core.di

import javax.inject.Singleton
import landaZo.core.LandaZoSdkManager
import landaZo.core.android.di.AndroidModule
import landaZo.core.data.api.di.CoreServiceModule
import landaZo.core.data.cache.di.LocalModule
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.remote.di.NetworkModule
import landaZo.core.data.repository.di.CoreRepositoryModule
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.comment.CommentCreationViewModel
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel
import landaZo.core.presentation.flow.di.ViewModelsModule
import landaZo.core.presentation.flow.login.LoginViewModel
import landaZo.core.presentation.flow.notifications.NotificationsViewModel
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel
import landaZo.core.presentation.flow.profile.ProfileViewModel

@Singleton
@dagger.Component(
        modules = [
            AndroidModule::class,
            SdkModule::class,
            CoroutineModule::class,
            ViewModelBuilder::class,
            ViewModelsModule::class,
            NetworkModule::class,
            CoreRemoteModule::class,
            CoreRepositoryModule::class,
            CoreServiceModule::class,
            ViewModelBuilder::class,
            LocalModule::class
        ]
)
internal interface CoreComponent : Component {
    fun injectNotificationActivity(
            activity: BaseMvvmActivity<NotificationsViewModel>
    )
    fun injectConversationActivity(
        activity: BaseMvvmActivity<ConversationActivityViewModel>
    )
    fun injectFragment(
            fragment: BaseMvvmFragment<PreConversationViewModel>
    )
    fun injectFullFragment(
            fragment: BaseMvvmFragment<ConversationFragmentViewModel>
    )
    fun injectCommentCreationActivity(activity: BaseMvvmActivity<CommentCreationViewModel>)
    fun injectProfileActivity(
            activity: BaseMvvmActivity<ProfileViewModel>
    )
    fun injectLoginActivity(
            activity: BaseMvvmActivity<LoginViewModel>
    )
    /**
     * Injects into the instance returned by LandaZoSdkManager.getInstance().
     */
    fun injectLandaZo(landaZo: LandaZoSdkManager)

    /**
     * A module with no setter here, such as SdkModule, must be one Dagger can create on its own. A
     * setter may be skipped when Dagger can construct that module itself, and build() then creates
     * the module.
     */
    @dagger.Component.Builder
    interface Builder {

        fun androidModule(androidModule: AndroidModule): Builder

        fun networkModule(networkModule: NetworkModule): Builder

        fun remoteModule(remoteModule: CoreRemoteModule): Builder

        fun repositoryModule(repositoryModule: CoreRepositoryModule): Builder

        fun serviceModule(serviceModule: CoreServiceModule): Builder

        fun localModule(localModule: LocalModule): Builder

        // Each call builds a separate graph with its own singleton instances, so the app should
        // keep one component.
        fun build(): CoreComponent
    }
}
