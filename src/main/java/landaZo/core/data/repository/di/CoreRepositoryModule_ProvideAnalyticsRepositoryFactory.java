package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AnalyticsRepositoryImpl;
import landaZo.core.domain.repository.AnalyticsRepository;

public final class CoreRepositoryModule_ProvideAnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AnalyticsRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(CoreRepositoryModule module,
      Provider<AnalyticsRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AnalyticsRepository get() {
    return provideAnalyticsRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideAnalyticsRepositoryFactory create(
      CoreRepositoryModule module, Provider<AnalyticsRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideAnalyticsRepositoryFactory(module, providerProvider);
  }

  public static AnalyticsRepository provideAnalyticsRepository(CoreRepositoryModule instance,
      AnalyticsRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideAnalyticsRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
