/*
 * Dagger factory for RefreshUserTokenUseCase, combining a user repository and an authorization
 * repository. The two providers are stored at construction. get() resolves them user repository
 * first and passes both to newInstance, matching the use case's constructor order.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.repository.AuthorizationRepository;

public final class RefreshUserTokenUseCase_Factory implements Factory<RefreshUserTokenUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;
  /**
   * Resolved only when get() runs; this is the repository that receives the login status update
   * after a successful refresh.
   */
  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public RefreshUserTokenUseCase_Factory(Provider<UserRepository> userRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
  }

  @Override
  public RefreshUserTokenUseCase get() {
    // The two arguments have different types, so their order is enforced by newInstance's
    // signature.
    return newInstance(userRepositoryProvider.get(), authorizationRepositoryProvider.get());
  }

  public static RefreshUserTokenUseCase_Factory create(Provider<UserRepository> userRepositoryProvider, Provider<AuthorizationRepository> authorizationRepositoryProvider) {
    return new RefreshUserTokenUseCase_Factory(userRepositoryProvider, authorizationRepositoryProvider);
  }

  public static RefreshUserTokenUseCase newInstance(UserRepository userRepository, AuthorizationRepository authorizationRepository) {
    return new RefreshUserTokenUseCase(userRepository, authorizationRepository);
  }
}
