/*
 * Wraps an AdService provider so Dagger can build AbTestGroupsRemoteDataSourceImpl objects on
 * demand. create stores the provider without calling it, and each get call reads the provider and
 * passes the service to newInstance.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AdService;

public final class AbTestGroupsRemoteDataSourceImpl_Factory implements Factory<AbTestGroupsRemoteDataSourceImpl> {
  public final Provider<AdService> adServiceProvider;

  public AbTestGroupsRemoteDataSourceImpl_Factory(Provider<AdService> adServiceProvider) {
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public AbTestGroupsRemoteDataSourceImpl get() {
    // The provider is read here rather than at construction, so each call constructs a fresh data
    // source.
    return newInstance(adServiceProvider.get());
  }

  public static AbTestGroupsRemoteDataSourceImpl_Factory create(
      Provider<AdService> adServiceProvider) {
    return new AbTestGroupsRemoteDataSourceImpl_Factory(adServiceProvider);
  }

  public static AbTestGroupsRemoteDataSourceImpl newInstance(AdService adService) {
    return new AbTestGroupsRemoteDataSourceImpl(adService);
  }
}
