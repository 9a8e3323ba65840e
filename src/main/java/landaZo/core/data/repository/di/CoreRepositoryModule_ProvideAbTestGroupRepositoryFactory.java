package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AbTestGroupRepositoryImpl;
import landaZo.core.domain.repository.AbTestGroupsRepository;

public final class CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory implements Factory<AbTestGroupsRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AbTestGroupRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(CoreRepositoryModule module,
      Provider<AbTestGroupRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AbTestGroupsRepository get() {
    return provideAbTestGroupRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory create(
      CoreRepositoryModule module, Provider<AbTestGroupRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideAbTestGroupRepositoryFactory(module, providerProvider);
  }

  public static AbTestGroupsRepository provideAbTestGroupRepository(CoreRepositoryModule instance,
      AbTestGroupRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideAbTestGroupRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
