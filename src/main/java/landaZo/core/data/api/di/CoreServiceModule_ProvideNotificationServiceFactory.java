/*
 * Supplies NotificationsService by giving a Retrofit instance to CoreServiceModule's
 * provideNotificationService. get() resolves Retrofit afresh each time and passes it through the
 * static helper, which invokes the module and rejects null. Reuse of Retrofit is left to the
 * provider's own scoping.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.NotificationsService;

public final class CoreServiceModule_ProvideNotificationServiceFactory implements Factory<NotificationsService> {
  public final CoreServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideNotificationServiceFactory(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationsService get() {
    return provideNotificationService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideNotificationServiceFactory create(
      CoreServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideNotificationServiceFactory(module, retrofitProvider);
  }

  public static NotificationsService provideNotificationService(CoreServiceModule instance,
      Retrofit retrofit) {
    // checkNotNull converts a null from the module into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNotificationService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
