package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.ProfileRepositoryImpl;
import landaZo.core.domain.repository.ProfileRepository;

public final class CoreRepositoryModule_ProvideProfileRepositoryFactory implements Factory<ProfileRepository> {
  public final CoreRepositoryModule module;

  public final Provider<ProfileRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideProfileRepositoryFactory(CoreRepositoryModule module,
      Provider<ProfileRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ProfileRepository get() {
    return provideProfileRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideProfileRepositoryFactory create(
      CoreRepositoryModule module, Provider<ProfileRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideProfileRepositoryFactory(module, providerProvider);
  }

  public static ProfileRepository provideProfileRepository(CoreRepositoryModule instance,
      ProfileRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideProfileRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
