/*
 * Hands out AdsRepository values by resolving an AdsRepositoryImpl through its provider and
 * passing it to CoreRepositoryModule.provideAdsRepository. Both create and the constructor store
 * the two references without checking them.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AdsRepositoryImpl;
import landaZo.core.domain.repository.AdsRepository;

public final class CoreRepositoryModule_ProvideAdsRepositoryFactory implements Factory<AdsRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AdsRepositoryImpl> adsRepositoryImplProvider;

  public CoreRepositoryModule_ProvideAdsRepositoryFactory(CoreRepositoryModule module,
      Provider<AdsRepositoryImpl> adsRepositoryImplProvider) {
    this.module = module;
    this.adsRepositoryImplProvider = adsRepositoryImplProvider;
  }

  @Override
  public AdsRepository get() {
    // Arguments are evaluated left to right, so the implementation is obtained before the module
    // is called. A null module only shows up here, as a NullPointerException.
    return provideAdsRepository(module, adsRepositoryImplProvider.get());
  }

  public static CoreRepositoryModule_ProvideAdsRepositoryFactory create(CoreRepositoryModule module,
      Provider<AdsRepositoryImpl> adsRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideAdsRepositoryFactory(module, adsRepositoryImplProvider);
  }

  /**
   * Callers that already hold an AdsRepositoryImpl can use this without a factory instance.
   */
  public static AdsRepository provideAdsRepository(CoreRepositoryModule instance,
      AdsRepositoryImpl adsRepositoryImpl) {
    return Preconditions.checkNotNull(instance.provideAdsRepository(adsRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
