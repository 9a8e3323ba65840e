/*
 * Dagger module that binds each domain repository interface to the implementation Dagger builds
 * for it, and also supplies a typing repository and a ValidationTimeHandler that it constructs by
 * hand. Every provider except the typing repository is @Singleton, so one instance is cached per
 * CoreComponent and shared by all consumers. The Impl parameters are not built here, so Dagger
 * must be able to construct each of them from elsewhere in the graph. Including CoreRemoteModule
 * brings the remote bindings in with this module.
 */
package landaZo.core.data.repository.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.remote.di.CoreRemoteModule
import landaZo.core.data.repository.AbTestGroupRepositoryImpl
import landaZo.core.data.repository.AdsRepositoryImpl
import landaZo.core.data.repository.AnalyticsRepositoryImpl
import landaZo.core.data.repository.AuthorizationRepositoryImpl
import landaZo.core.data.repository.CommentRepositoryImpl
import landaZo.core.data.repository.ConfigRepositoryImpl
import landaZo.core.data.repository.ConversationRepositoryImpl
import landaZo.core.data.repository.ConversationTypingRepositoryImpl
import landaZo.core.data.repository.NotificationsRepositoryImpl
import landaZo.core.data.repository.ProfileRepositoryImpl
import landaZo.core.data.repository.UserRepositoryImpl
import landaZo.core.data.repository.ValidationTimeHandler
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
import landaZo.core.domain.repository.AbTestGroupsRepository
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AnalyticsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.ConversationTypingRepository
import landaZo.core.domain.repository.NotificationsRepository
import landaZo.core.domain.repository.ProfileRepository
import landaZo.core.domain.repository.UserRepository

/**
 * CoreComponent also lists CoreRemoteModule directly, which is harmless because Dagger installs a
 * module included more than once only once.
 */
@Module(includes = [CoreRemoteModule::class])
internal class CoreRepositoryModule {

    /**
     * Each provider of this shape returns the injected implementation unchanged, typed as its
     * interface. The scope applies to the interface binding, so code that injects
     * ConfigRepositoryImpl directly may get a separate instance unless the Impl is scoped too.
     */
    @Provides
    @Singleton
    fun provideConfigRepository(configRepositoryImpl: ConfigRepositoryImpl): ConfigRepository =
        configRepositoryImpl

    @Provides
    @Singleton
    fun provideAuthorizationRepository(authorizationRepositoryImpl: AuthorizationRepositoryImpl): AuthorizationRepository =
        authorizationRepositoryImpl

    @Provides
    @Singleton
    fun provideConversationRepository(conversationRepositoryImpl: ConversationRepositoryImpl): ConversationRepository =
        conversationRepositoryImpl

    @Provides
    @Singleton
    fun provideNotificationsRepository(notificationsRepositoryImpl: NotificationsRepositoryImpl): NotificationsRepository =
        notificationsRepositoryImpl

    @Provides
    @Singleton
    fun provideCommentRepository(commentRepositoryImpl: CommentRepositoryImpl): CommentRepository =
        commentRepositoryImpl

    @Provides
    @Singleton
    fun provideUserRepository(userRepositoryImpl: UserRepositoryImpl): UserRepository =
        userRepositoryImpl

    @Provides
    @Singleton
    fun provideAnalyticsRepository(analyticsRepositoryImpl: AnalyticsRepositoryImpl): AnalyticsRepository =
        analyticsRepositoryImpl

    @Provides
    @Singleton
    fun provideAdsRepository(adsRepositoryImpl: AdsRepositoryImpl): AdsRepository =
        adsRepositoryImpl

    @Provides
    @Singleton
    fun provideProfileRepository(profileRepositoryImpl: ProfileRepositoryImpl): ProfileRepository =
        profileRepositoryImpl

    /**
     * The interface name is plural (AbTestGroupsRepository) while the implementation name is
     * singular, so searches for one name will not find the other.
     */
    @Provides
    @Singleton
    fun provideAbTestGroupRepository(abTestGroupsRepositoryImpl: AbTestGroupRepositoryImpl): AbTestGroupsRepository =
        abTestGroupsRepositoryImpl

    /**
     * This provider has no scope, so each injection site gets a new
     * ConversationTypingRepositoryImpl. Typing state is shared only if the
     * ConversationTypingLocalDataSource it wraps is itself shared.
     */
    @Provides
    fun provideConversationTypingRepository(dataSource: ConversationTypingLocalDataSource): ConversationTypingRepository {
        return ConversationTypingRepositoryImpl(dataSource)
    }

    @Provides
    @Singleton
    fun provideValidationTimeHandler(): ValidationTimeHandler =
        ValidationTimeHandler()
}
