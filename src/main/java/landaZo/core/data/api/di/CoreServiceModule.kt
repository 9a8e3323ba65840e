/*
 * Supplies the SDK's Retrofit service interfaces to the Dagger graph, each created once per
 * component from a named Retrofit instance. Every service here uses the instance named Retrofit
 * except authorization, which uses RetrofitCheckSdkAvailable. The ad service comes from the
 * inherited ServiceModule, so its provider is part of this module too.
 */
package landaZo.core.data.api.di

import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import landaZo.core.data.api.service.AdService
import landaZo.core.data.api.service.AnalyticsService
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.api.service.CommentService
import landaZo.core.data.api.service.ConversationService
import landaZo.core.data.api.service.NotificationsService
import landaZo.core.data.api.service.ProfileService
import retrofit2.Retrofit
import retrofit2.create

@Module
internal class CoreServiceModule : ServiceModule() {
    /**
     * The qualifier chooses which Retrofit client authorization calls go through. It must match a
     * provided Retrofit, or Dagger fails to build the graph at compile time.
     */
    @Provides
    @Singleton
    fun provideAuthorizationService(@Named("RetrofitCheckSdkAvailable") retrofit: Retrofit): AuthorizationService = retrofit.create()

    @Provides
    @Singleton
    fun provideCommentService(@Named("Retrofit") retrofit: Retrofit): CommentService = retrofit.create()

    @Provides
    @Singleton
    fun provideConversationService(@Named("Retrofit") retrofit: Retrofit): ConversationService = retrofit.create()

    @Provides
    @Singleton
    fun provideAnalyticsService(@Named("Retrofit") retrofit: Retrofit): AnalyticsService = retrofit.create()

    @Provides
    @Singleton
    fun provideNotificationService(@Named("Retrofit") retrofit: Retrofit): NotificationsService = retrofit.create()

    @Provides
    @Singleton
    fun provideProfileService(@Named("Retrofit") retrofit: Retrofit): ProfileService = retrofit.create()
}

/** The ad service; CoreServiceModule extends it, so the component passes one module for both. */
@Module
internal open class ServiceModule {
    /**
     * Subclasses inherit this provider, so a component that includes CoreServiceModule also gets
     * AdService and must not include ServiceModule a second time.
     */
    @Provides
    @Singleton
    fun provideAdService(@Named("Retrofit") retrofit: Retrofit): AdService = retrofit.create()
}
