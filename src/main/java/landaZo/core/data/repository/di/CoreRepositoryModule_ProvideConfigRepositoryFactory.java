package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ConfigRepositoryImpl;
import landaZo.core.domain.repository.ConfigRepository;

public final class CoreRepositoryModule_ProvideConfigRepositoryFactory implements Factory<ConfigRepository> {
  public final CoreRepositoryModule module;

  public final Provider<ConfigRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideConfigRepositoryFactory(CoreRepositoryModule module,
      Provider<ConfigRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ConfigRepository get() {
    return provideConfigRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideConfigRepositoryFactory create(
      CoreRepositoryModule module, Provider<ConfigRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideConfigRepositoryFactory(module, providerProvider);
  }

  public static ConfigRepository provideConfigRepository(CoreRepositoryModule instance,
      ConfigRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideConfigRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
