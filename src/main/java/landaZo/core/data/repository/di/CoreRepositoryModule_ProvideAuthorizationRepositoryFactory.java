package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AuthorizationRepositoryImpl;
import landaZo.core.domain.repository.AuthorizationRepository;

public final class CoreRepositoryModule_ProvideAuthorizationRepositoryFactory implements Factory<AuthorizationRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AuthorizationRepositoryImpl> providerProvider;

  public CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(CoreRepositoryModule module,
      Provider<AuthorizationRepositoryImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AuthorizationRepository get() {
    return provideAuthorizationRepository(module, providerProvider.get());
  }

  public static CoreRepositoryModule_ProvideAuthorizationRepositoryFactory create(
      CoreRepositoryModule module, Provider<AuthorizationRepositoryImpl> providerProvider) {
    return new CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(module, providerProvider);
  }

  public static AuthorizationRepository provideAuthorizationRepository(
      CoreRepositoryModule instance, AuthorizationRepositoryImpl provider) {
    return Preconditions.checkNotNull(instance.provideAuthorizationRepository(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
