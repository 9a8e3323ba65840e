/*
 * Binds each remote data source interface used by the data layer to its concrete implementation,
 * so Dagger supplies that implementation wherever the interface is injected. Every provider
 * returns the instance Dagger passes in unchanged. Each binding is scoped @Singleton, so all
 * consumers of one interface within the component share a single instance.
 */
package landaZo.core.data.remote.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.remote.datasource.AbTestGroupsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.AuthorizationRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.CommentRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ConfigRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ConversationRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.NotificationsRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.ProfileRemoteDataSourceImpl
import landaZo.core.data.remote.datasource.UserRemoteDataSourceImpl
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.data.source.profile.ProfileDataSourceContract
import landaZo.core.data.source.user.UserDataSourceContract

/**
 * Dagger must be able to build every implementation class taken as a parameter here, through an
 * injectable constructor or another binding in the graph; if it cannot, the component fails to
 * compile rather than failing at run time.
 */
@Module
internal class CoreRemoteModule {

    @Singleton
    @Provides
    fun provideAbTestGroupRemoteDataSource(
        abTestGroupsRemoteDataSourceImpl: AbTestGroupsRemoteDataSourceImpl
    ): AbTestGroupContract.Remote = abTestGroupsRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideConversationRemoteDataSource(
        conversationRemoteDataSourceImpl: ConversationRemoteDataSourceImpl
    ): ConversationRemoteDataSource = conversationRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideCommentRemoteDataSource(
        commentRemoteDataSourceImpl: CommentRemoteDataSourceImpl
    ): CommentRemoteDataSource = commentRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideProfileRemoteDataSource(
        profileRemoteDataSourceImpl: ProfileRemoteDataSourceImpl
    ): ProfileDataSourceContract.Remote = profileRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideAuthorizationRemoteDataSource(
        authorizationRemoteDataSourceImpl: AuthorizationRemoteDataSourceImpl
    ): AuthorizationRemoteDataSource = authorizationRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideUserRemoteDataSource(
        userRemoteDataSourceImpl: UserRemoteDataSourceImpl
    ): UserDataSourceContract.Remote = userRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideAnalyticsRemoteDataSource(
        analyticsRemoteDataSourceImpl: AnalyticsRemoteDataSourceImpl
    ): AnalyticsRemoteDataSource = analyticsRemoteDataSourceImpl

    @Singleton
    @Provides
    fun provideConfigRemoteDataSource(
        configRemoteDataSource: ConfigRemoteDataSourceImpl
    ): ConfigDataSourceContract.Remote = configRemoteDataSource

    @Singleton
    @Provides
    fun provideNotificationsRemoteDataSource(
        notificationsRemoteDataSource: NotificationsRemoteDataSourceImpl
    ): NotificationsDataSourceContract.Remote = notificationsRemoteDataSource

    /**
     * To add a remote source, write another scoped provider that returns the injected
     * implementation as its interface type; binding the same interface twice in one component is a
     * duplicate-binding error at compile time.
     */
    @Singleton
    @Provides
    fun provideAdsRemoteDataSource(
        adsRemoteDataSourceImpl: AdsRemoteDataSourceImpl
    ): AdsRemoteDataSource = adsRemoteDataSourceImpl
}
