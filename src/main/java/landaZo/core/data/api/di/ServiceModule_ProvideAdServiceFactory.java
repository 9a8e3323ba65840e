/*
 * Supplies AdService through ServiceModule's provideAdService, which is fed a Retrofit instance.
 * get() resolves the Retrofit provider on every call and passes the result to the static helper,
 * which invokes the module and rejects null. Nothing built here is cached.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.AdService;

public final class ServiceModule_ProvideAdServiceFactory implements Factory<AdService> {
  public final ServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ServiceModule_ProvideAdServiceFactory(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AdService get() {
    return provideAdService(module, retrofitProvider.get());
  }

  public static ServiceModule_ProvideAdServiceFactory create(ServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ServiceModule_ProvideAdServiceFactory(module, retrofitProvider);
  }

  public static AdService provideAdService(ServiceModule instance, Retrofit retrofit) {
    // A null from provideAdService makes checkNotNull throw a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.provideAdService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
