/*
 * Lets Dagger build AdsRemoteDataSourceImpl objects from an AdService provider. get resolves the
 * service lazily and forwards it to newInstance, the single construction path that both get and
 * direct callers use.
 */
package landaZo.core.data.remote.datasource;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.api.service.AdService;

public final class AdsRemoteDataSourceImpl_Factory implements Factory<AdsRemoteDataSourceImpl> {
  public final Provider<AdService> adServiceProvider;

  public AdsRemoteDataSourceImpl_Factory(Provider<AdService> adServiceProvider) {
    this.adServiceProvider = adServiceProvider;
  }

  @Override
  public AdsRemoteDataSourceImpl get() {
    return newInstance(adServiceProvider.get());
  }

  public static AdsRemoteDataSourceImpl_Factory create(Provider<AdService> adServiceProvider) {
    return new AdsRemoteDataSourceImpl_Factory(adServiceProvider);
  }

  /**
   * Skips the provider entirely, for callers that already hold a service.
   */
  public static AdsRemoteDataSourceImpl newInstance(AdService adService) {
    return new AdsRemoteDataSourceImpl(adService);
  }
}
