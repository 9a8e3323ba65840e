package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AdsRepositoryImpl;
import landaZo.core.domain.repository.AdsRepository;

public final class CoreRepositoryModule_ProvideAdsRepositoryFactory implements Factory<AdsRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AdsRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideAdsRepositoryFactory(CoreRepositoryModule module,
      Provider<AdsRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AdsRepository get() {
    return provideAdsRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideAdsRepositoryFactory create(CoreRepositoryModule module,
      Provider<AdsRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideAdsRepositoryFactory(module, providerProvider);
  }

  public static AdsRepository provideAdsRepository(CoreRepositoryModule instance,
      AdsRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideAdsRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
