/*
 * Supplies an AnalyticsRemoteDataSource to Dagger by running CoreRemoteModule's
 * provideAnalyticsRemoteDataSource on an AnalyticsRemoteDataSourceImpl obtained from a provider.
 * The static helper holds the real work, so get only resolves the provider and then makes that
 * call.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.AnalyticsRemoteDataSourceImpl;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;

public final class CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory implements Factory<AnalyticsRemoteDataSource> {
  public final CoreRemoteModule module;

  /**
   * Resolved once per get call, never at construction.
   */
  public final Provider<AnalyticsRemoteDataSourceImpl> analyticsRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<AnalyticsRemoteDataSourceImpl> analyticsRemoteDataSourceImplProvider) {
    this.module = module;
    this.analyticsRemoteDataSourceImplProvider = analyticsRemoteDataSourceImplProvider;
  }

  @Override
  public AnalyticsRemoteDataSource get() {
    // The implementation must exist before the module can wrap or return it, which sets the order
    // of these two steps.
    return provideAnalyticsRemoteDataSource(module, analyticsRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory create(
      CoreRemoteModule module,
      Provider<AnalyticsRemoteDataSourceImpl> analyticsRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideAnalyticsRemoteDataSourceFactory(module, analyticsRemoteDataSourceImplProvider);
  }

  public static AnalyticsRemoteDataSource provideAnalyticsRemoteDataSource(CoreRemoteModule instance,
      AnalyticsRemoteDataSourceImpl remote) {
    // The module's result must be non-null; otherwise checkNotNull throws a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(instance.provideAnalyticsRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
