/*
 * Connects CoreRemoteModule's provideAdsRemoteDataSource method to Dagger, turning an
 * AdsRemoteDataSourceImpl from a provider into the AdsRemoteDataSource interface type. Both the
 * module and the provider are fixed at construction, and each get call resolves the provider anew.
 */
package landaZo.core.data.remote.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.remote.datasource.AdsRemoteDataSourceImpl;
import landaZo.core.data.source.ads.AdsRemoteDataSource;

public final class CoreRemoteModule_ProvideAdsRemoteDataSourceFactory implements Factory<AdsRemoteDataSource> {
  public final CoreRemoteModule module;

  public final Provider<AdsRemoteDataSourceImpl> adsRemoteDataSourceImplProvider;

  public CoreRemoteModule_ProvideAdsRemoteDataSourceFactory(CoreRemoteModule module,
      Provider<AdsRemoteDataSourceImpl> adsRemoteDataSourceImplProvider) {
    this.module = module;
    this.adsRemoteDataSourceImplProvider = adsRemoteDataSourceImplProvider;
  }

  @Override
  public AdsRemoteDataSource get() {
    // The implementation is resolved before the module method runs.
    return provideAdsRemoteDataSource(module, adsRemoteDataSourceImplProvider.get());
  }

  public static CoreRemoteModule_ProvideAdsRemoteDataSourceFactory create(CoreRemoteModule module,
      Provider<AdsRemoteDataSourceImpl> adsRemoteDataSourceImplProvider) {
    return new CoreRemoteModule_ProvideAdsRemoteDataSourceFactory(module, adsRemoteDataSourceImplProvider);
  }

  public static AdsRemoteDataSource provideAdsRemoteDataSource(CoreRemoteModule instance,
      AdsRemoteDataSourceImpl remote) {
    // If the module method returns null, checkNotNull throws a NullPointerException instead of
    // passing null into the graph.
    return Preconditions.checkNotNull(instance.provideAdsRemoteDataSource(remote), "Cannot return null from a non-@Nullable @Provides method");
  }
}
