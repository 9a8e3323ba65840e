/*
 * Produces AuthorizationRepository by feeding an AuthorizationRepositoryImpl, fetched from its
 * provider on each get(), into CoreRepositoryModule.provideAuthorizationRepository. The module
 * decides which object is returned; this class only wires the call and enforces a non-null result.
 */
package landaZo.core.data.repository.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.data.repository.AuthorizationRepositoryImpl;
import landaZo.core.domain.repository.AuthorizationRepository;

public final class CoreRepositoryModule_ProvideAuthorizationRepositoryFactory implements Factory<AuthorizationRepository> {
  public final CoreRepositoryModule module;

  public final Provider<AuthorizationRepositoryImpl> authorizationRepositoryImplProvider;

  public CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(CoreRepositoryModule module,
      Provider<AuthorizationRepositoryImpl> authorizationRepositoryImplProvider) {
    this.module = module;
    this.authorizationRepositoryImplProvider = authorizationRepositoryImplProvider;
  }

  @Override
  public AuthorizationRepository get() {
    return provideAuthorizationRepository(module, authorizationRepositoryImplProvider.get());
  }

  /**
   * Static equivalent of the constructor; neither argument is checked for null here.
   */
  public static CoreRepositoryModule_ProvideAuthorizationRepositoryFactory create(
      CoreRepositoryModule module, Provider<AuthorizationRepositoryImpl> authorizationRepositoryImplProvider) {
    return new CoreRepositoryModule_ProvideAuthorizationRepositoryFactory(module, authorizationRepositoryImplProvider);
  }

  public static AuthorizationRepository provideAuthorizationRepository(
      CoreRepositoryModule instance, AuthorizationRepositoryImpl authorizationRepositoryImpl) {
    // For example, if the module method returned null, checkNotNull would throw a
    // NullPointerException with this message rather than hand null to the caller.
    return Preconditions.checkNotNull(instance.provideAuthorizationRepository(authorizationRepositoryImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
