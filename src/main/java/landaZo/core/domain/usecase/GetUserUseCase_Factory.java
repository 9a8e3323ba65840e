/*
 * Dagger factory for GetUserUseCase that keeps a provider of UserRepository and, on each get(),
 * builds a new GetUserUseCase from its current value.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.UserRepository;

public final class GetUserUseCase_Factory implements Factory<GetUserUseCase> {
  private final Provider<UserRepository> userRepositoryProvider;

  public GetUserUseCase_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  /**
   * Nothing is cached, so two get() calls give two distinct use case objects.
   */
  @Override
  public GetUserUseCase get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static GetUserUseCase_Factory create(Provider<UserRepository> userRepositoryProvider) {
    return new GetUserUseCase_Factory(userRepositoryProvider);
  }

  public static GetUserUseCase newInstance(UserRepository userRepository) {
    return new GetUserUseCase(userRepository);
  }
}
