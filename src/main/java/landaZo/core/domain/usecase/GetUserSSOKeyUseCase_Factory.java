/*
 * Dagger factory for GetUserSSOKeyUseCase: create or the constructor stores a UserRepository
 * provider, and each get() resolves it and builds a new use case.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.UserRepository;

public final class GetUserSSOKeyUseCase_Factory implements Factory<GetUserSSOKeyUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  public GetUserSSOKeyUseCase_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public GetUserSSOKeyUseCase get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static GetUserSSOKeyUseCase_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new GetUserSSOKeyUseCase_Factory(userRepositoryProvider);
  }

  /**
   * Direct construction from a resolved repository, used by get() and usable without Dagger.
   */
  public static GetUserSSOKeyUseCase newInstance(UserRepository userRepository) {
    return new GetUserSSOKeyUseCase(userRepository);
  }
}
