package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.UserRepositoryImpl;
import landaZo.core.domain.repository.UserRepository;

public final class CoreRepositoryModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  public final CoreRepositoryModule module;

  public final Provider<UserRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideUserRepositoryFactory(CoreRepositoryModule module,
      Provider<UserRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public UserRepository get() {
    return provideUserRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideUserRepositoryFactory create(CoreRepositoryModule module,
      Provider<UserRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideUserRepositoryFactory(module, providerProvider);
  }

  public static UserRepository provideUserRepository(CoreRepositoryModule instance,
      UserRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideUserRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
