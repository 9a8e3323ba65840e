/*
 * Supplies AuthorizationService by giving a Retrofit instance to CoreServiceModule's
 * provideAuthorizationService. Each get() resolves the Retrofit provider again and passes the
 * result through the static helper, which calls the module and rejects a null result. No service
 * instance is cached here.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.AuthorizationService;

public final class CoreServiceModule_ProvideAuthorizationServiceFactory implements Factory<AuthorizationService> {
  public final CoreServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideAuthorizationServiceFactory(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthorizationService get() {
    return provideAuthorizationService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideAuthorizationServiceFactory create(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideAuthorizationServiceFactory(module, retrofitProvider);
  }

  public static AuthorizationService provideAuthorizationService(CoreServiceModule instance,
      Retrofit retrofit) {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideAuthorizationService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
