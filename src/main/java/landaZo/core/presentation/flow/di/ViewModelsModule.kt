/*
 * Registers each screen's view model in a Dagger multibound map keyed by its class, so code
 * holding that map can create a ViewModel by looking up the requested class. Every entry is a
 * @Binds method, so the module builds no instances itself: Dagger must already know how to create
 * each concrete view model, for example through an injected constructor, and hands it out typed as
 * the ViewModel base class.
 */
package landaZo.core.presentation.flow.di

import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import landaZo.core.di.ViewModelKey
import landaZo.core.presentation.flow.comment.CommentCreationViewModel
import landaZo.core.presentation.flow.conversation.ConversationActivityViewModel
import landaZo.core.presentation.flow.conversation.ConversationFragmentViewModel
import landaZo.core.presentation.flow.login.LoginViewModel
import landaZo.core.presentation.flow.notifications.NotificationsViewModel
import landaZo.core.presentation.flow.preconversation.PreConversationViewModel
import landaZo.core.presentation.flow.profile.ProfileViewModel
import landaZo.core.presentation.flow.settings.SettingsViewModel

@Module
internal abstract class ViewModelsModule {

    @Binds
    @IntoMap
    @ViewModelKey(PreConversationViewModel::class)
    abstract fun bindPreConversationViewModel(viewModel: PreConversationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ConversationFragmentViewModel::class)
    abstract fun bindConversationViewModel(viewModel: ConversationFragmentViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ConversationActivityViewModel::class)
    abstract fun bindConversationActivityViewModel(viewModel: ConversationActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CommentCreationViewModel::class)
    abstract fun bindCommentCreationViewModel(
        creationViewModel: CommentCreationViewModel
    ): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel::class)
    abstract fun bindProfileViewModel(viewModel: ProfileViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SettingsViewModel::class)
    abstract fun bindSettingsViewModel(viewModel: SettingsViewModel): ViewModel
    @Binds
    @IntoMap
    @ViewModelKey(NotificationsViewModel::class)
    abstract fun bindNotificationViewModel(viewModel: NotificationsViewModel): ViewModel
}
