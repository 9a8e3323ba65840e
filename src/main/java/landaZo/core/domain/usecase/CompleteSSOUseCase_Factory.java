/*
 * Dagger factory for CompleteSSOUseCase, which needs both an AuthorizationRepository and a
 * UserRepository. The constructor or create() stores the two providers, and they are resolved only
 * inside get().
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.UserRepository;

public final class CompleteSSOUseCase_Factory implements Factory<CompleteSSOUseCase> {
  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public CompleteSSOUseCase_Factory(
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CompleteSSOUseCase get() {
    // The authorization repository is requested first and the user repository second, matching the
    // constructor order used by newInstance. A failure in either provider stops construction, and
    // each successful call yields a new use case.
    return newInstance(authorizationRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static CompleteSSOUseCase_Factory create(
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new CompleteSSOUseCase_Factory(authorizationRepositoryProvider, userRepositoryProvider);
  }

  public static CompleteSSOUseCase newInstance(AuthorizationRepository authorizationRepository,
      UserRepository userRepository) {
    return new CompleteSSOUseCase(authorizationRepository, userRepository);
  }
}
