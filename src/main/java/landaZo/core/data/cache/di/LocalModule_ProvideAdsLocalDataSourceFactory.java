/*
 * Provides the AdsLocalDataSource binding by taking an AdsLocalDataSourceImpl from implProvider
 * and passing it to LocalModule.provideAdsLocalDataSource. The static helper is shared by get()
 * and by direct callers, and it rejects a null return. The module reference is fixed at
 * construction.
 */
package landaZo.core.data.cache.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.cache.datasource.AdsLocalDataSourceImpl;
import landaZo.core.data.source.ads.AdsLocalDataSource;

public final class LocalModule_ProvideAdsLocalDataSourceFactory implements Factory<AdsLocalDataSource> {
  public final LocalModule module;

  public final Provider<AdsLocalDataSourceImpl> implProvider;

  public LocalModule_ProvideAdsLocalDataSourceFactory(LocalModule module,
      Provider<AdsLocalDataSourceImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AdsLocalDataSource get() {
    // The impl is resolved before the module method is called. Whether it is new each time depends
    // on how implProvider is scoped.
    return provideAdsLocalDataSource(module, implProvider.get());
  }

  public static LocalModule_ProvideAdsLocalDataSourceFactory create(LocalModule module,
      Provider<AdsLocalDataSourceImpl> implProvider) {
    return new LocalModule_ProvideAdsLocalDataSourceFactory(module, implProvider);
  }

  public static AdsLocalDataSource provideAdsLocalDataSource(LocalModule instance,
      AdsLocalDataSourceImpl impl) {
    // A null from the module method ends in NullPointerException with this message instead of a
    // null binding.
    return Preconditions.checkNotNull(instance.provideAdsLocalDataSource(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
