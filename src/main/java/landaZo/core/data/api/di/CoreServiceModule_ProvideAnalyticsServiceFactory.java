/*
 * Supplies AnalyticsService by passing a Retrofit instance to CoreServiceModule's
 * provideAnalyticsService. get() resolves the Retrofit provider on each call and hands the result
 * to the static helper, which invokes the module and rejects null. Whether the same Retrofit is
 * reused depends on that provider, not on this class.
 */
package landaZo.core.data.api.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import landaZo.core.data.api.service.AnalyticsService;

public final class CoreServiceModule_ProvideAnalyticsServiceFactory implements Factory<AnalyticsService> {
  public final CoreServiceModule module;

  public final Provider<Retrofit> retrofitProvider;

  public CoreServiceModule_ProvideAnalyticsServiceFactory(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalyticsService get() {
    return provideAnalyticsService(module, retrofitProvider.get());
  }

  public static CoreServiceModule_ProvideAnalyticsServiceFactory create(CoreServiceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CoreServiceModule_ProvideAnalyticsServiceFactory(module, retrofitProvider);
  }

  public static AnalyticsService provideAnalyticsService(CoreServiceModule instance,
      Retrofit retrofit) {
    // A null from the module is turned into a NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(instance.provideAnalyticsService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
