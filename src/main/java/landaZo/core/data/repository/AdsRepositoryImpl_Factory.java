/*
 * Supplies AdsRepositoryImpl instances to Dagger from three providers: the remote ads source, the
 * local ads source and a ValidationTimeHandler. The constructor only stores the providers. Each
 * get() resolves all three and hands them to newInstance, which calls the repository constructor
 * in that same order.
 */
package landaZo.core.data.repository;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.source.ads.AdsRemoteDataSource;
import landaZo.core.data.source.ads.AdsLocalDataSource;

public final class AdsRepositoryImpl_Factory implements Factory<AdsRepositoryImpl> {
  private final Provider<AdsRemoteDataSource> adsRemoteDataSourceImplProvider;
  private final Provider<AdsLocalDataSource> adsLocalDataSourceProvider;
  /**
   * ValidationTimeHandler comes from this package, so it needs no import. The same type is also
   * injected into ConfigRepositoryImpl.
   */
  private final Provider<ValidationTimeHandler> validationTimeHandlerProvider;

  public AdsRepositoryImpl_Factory(Provider<AdsRemoteDataSource> adsRemoteDataSourceImplProvider, Provider<AdsLocalDataSource> adsLocalDataSourceProvider, Provider<ValidationTimeHandler> validationTimeHandlerProvider) {
    this.adsRemoteDataSourceImplProvider = adsRemoteDataSourceImplProvider;
    this.adsLocalDataSourceProvider = adsLocalDataSourceProvider;
    this.validationTimeHandlerProvider = validationTimeHandlerProvider;
  }

  @Override
  public AdsRepositoryImpl get() {
    // Nothing is kept between calls, so two get() calls give two repositories unless the binding
    // scopes them.
    return newInstance(adsRemoteDataSourceImplProvider.get(), adsLocalDataSourceProvider.get(), validationTimeHandlerProvider.get());
  }

  public static AdsRepositoryImpl_Factory create(Provider<AdsRemoteDataSource> adsRemoteDataSourceImplProvider, Provider<AdsLocalDataSource> adsLocalDataSourceProvider, Provider<ValidationTimeHandler> validationTimeHandlerProvider) {
    return new AdsRepositoryImpl_Factory(adsRemoteDataSourceImplProvider, adsLocalDataSourceProvider, validationTimeHandlerProvider);
  }

  public static AdsRepositoryImpl newInstance(AdsRemoteDataSource adsRemoteDataSourceImpl, AdsLocalDataSource adsLocalDataSource, ValidationTimeHandler validationTimeHandler) {
    return new AdsRepositoryImpl(adsRemoteDataSourceImpl, adsLocalDataSource, validationTimeHandler);
  }
}
