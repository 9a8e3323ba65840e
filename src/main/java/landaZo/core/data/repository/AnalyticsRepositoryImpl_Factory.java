/*
 * Supplies AnalyticsRepositoryImpl to Dagger from a single provider of the remote analytics
 * source. get() resolves that provider on every call and passes the result to newInstance, so each
 * call yields a new repository. create and newInstance let callers build the factory or the
 * repository directly.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource;

public final class AnalyticsRepositoryImpl_Factory implements Factory<AnalyticsRepositoryImpl> {
  private final Provider<AnalyticsRemoteDataSource> analyticsRemoteDataSourceProvider;

  public AnalyticsRepositoryImpl_Factory(Provider<AnalyticsRemoteDataSource> analyticsRemoteDataSourceProvider) {
    this.analyticsRemoteDataSourceProvider = analyticsRemoteDataSourceProvider;
  }

  @Override
  public AnalyticsRepositoryImpl get() {
    return newInstance(analyticsRemoteDataSourceProvider.get());
  }

  public static AnalyticsRepositoryImpl_Factory create(Provider<AnalyticsRemoteDataSource> analyticsRemoteDataSourceProvider) {
    return new AnalyticsRepositoryImpl_Factory(analyticsRemoteDataSourceProvider);
  }

  public static AnalyticsRepositoryImpl newInstance(AnalyticsRemoteDataSource analyticsRemoteDataSource) {
    return new AnalyticsRepositoryImpl(analyticsRemoteDataSource);
  }
}
