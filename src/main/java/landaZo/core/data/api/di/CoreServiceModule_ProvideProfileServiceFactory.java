/*
 * Supplies ProfileService by passing a Retrofit instance to CoreServiceModule's
 * provideProfileService. Each get() resolves the Retrofit provider and hands the result to the
 * static helper, which calls the module and rejects a null return. No instance is cached by this
 * factory.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.ProfileService;

public final class CoreServiceModule_ProvideProfileServiceFactory implements Factory<ProfileService> {
  public final CoreServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideProfileServiceFactory(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileService get() {
    return provideProfileService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideProfileServiceFactory create(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideProfileServiceFactory(module, retrofitProvider);
  }

  public static ProfileService provideProfileService(CoreServiceModule instance, Retrofit retrofit) {
    // When the module returns null, this throws a NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideProfileService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
