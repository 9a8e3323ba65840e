/*
 * Supplies AnalyticsRemoteDataSourceImpl objects to Dagger by pairing a stored AnalyticsService
 * provider with the newInstance constructor call. The provider is queried only inside get, so
 * creating the factory triggers no service lookup.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AnalyticsService;

public final class AnalyticsRemoteDataSourceImpl_Factory implements Factory<AnalyticsRemoteDataSourceImpl> {
  public final Provider<AnalyticsService> analyticsServiceProvider;

  public AnalyticsRemoteDataSourceImpl_Factory(
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public AnalyticsRemoteDataSourceImpl get() {
    // Every call yields a new data source built around whatever the provider returns at that
    // moment.
    return newInstance(analyticsServiceProvider.get());
  }

  public static AnalyticsRemoteDataSourceImpl_Factory create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AnalyticsRemoteDataSourceImpl_Factory(analyticsServiceProvider);
  }

  public static AnalyticsRemoteDataSourceImpl newInstance(AnalyticsService analyticsService) {
    return new AnalyticsRemoteDataSourceImpl(analyticsService);
  }
}
