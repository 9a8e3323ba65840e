/*
 * Dagger module that binds each local cache data source interface to its implementation, all
 * scoped as singletons so every injection site shares one instance per component. Some bindings
 * receive an implementation that Dagger builds and simply expose it under the interface type,
 * while others construct the implementation themselves with no arguments. ConversationCache is
 * provided once and then exposed again as CommentLocalDataSource, so both types resolve to the
 * same cached object.
 */
package landaZo.core.data.cache.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import landaZo.core.data.cache.datasource.AbTestGroupLocalDataSourceImpl
import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl
import landaZo.core.data.cache.datasource.AuthorizationLocalDataSourceImpl
import landaZo.core.data.cache.datasource.ConfigLocalDataSourceImpl
import landaZo.core.data.cache.datasource.ConversationTypingLocalDataSourceImpl
import landaZo.core.data.cache.datasource.NotificationsLocalDataSourceImpl
import landaZo.core.data.cache.datasource.UserLocalDataSourceImpl
import landaZo.core.data.cache.service.ConversationCache
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.data.source.user.UserDataSourceContract

@Module
internal class LocalModule {

    @Provides
    @Singleton
    fun provideAdsLocalDataSource(adsLocalDataSourceImpl: AdsLocalDataSourceImpl): AdsLocalDataSource = adsLocalDataSourceImpl

    @Provides
    @Singleton
    fun provideUserLocalDataSource(userLocalDataSourceImpl: UserLocalDataSourceImpl): UserDataSourceContract.Local = userLocalDataSourceImpl

    @Provides
    @Singleton
    fun provideConfigLocalDataSource(configLocalDataSourceImpl: ConfigLocalDataSourceImpl): ConfigDataSourceContract.Local =
        configLocalDataSourceImpl

    /**
     * Built directly with no arguments, so this implementation gets nothing injected into it.
     */
    @Provides
    @Singleton
    fun provideAuthLocalDataSource(): AuthorizationLocalDataSource = AuthorizationLocalDataSourceImpl()

    /**
     * This one singleton backs both the ConversationCache type and the CommentLocalDataSource
     * binding below.
     */
    @Provides
    @Singleton
    fun provideConversationCache(): ConversationCache = ConversationCache()

    @Provides
    @Singleton
    fun provideConversationLocalDataSource(conversationCache: ConversationCache): CommentLocalDataSource =
        conversationCache

    @Provides
    @Singleton
    fun provideConversationTypingLocalDataSource(): ConversationTypingLocalDataSource =
        ConversationTypingLocalDataSourceImpl()

    @Provides
    @Singleton
    fun provideNotificationLocalDataSource(): NotificationsDataSourceContract.Local =
        NotificationsLocalDataSourceImpl()

    @Provides
    @Singleton
    fun provideAbTestGroupLocalDataSource(abTestGroupLocalDataSourceImpl: AbTestGroupLocalDataSourceImpl): AbTestGroupContract.Local =
        abTestGroupLocalDataSourceImpl
}
