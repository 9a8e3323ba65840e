/*
 * Dagger factory that builds a LogoutUseCase from an authorization repository and a
 * reset-local-session-data use case. Both providers are stored at construction. Each get() call
 * asks each provider for an instance and hands them to newInstance, so whether instances are
 * shared depends only on how the providers are scoped.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.domain.repository.AuthorizationRepository;

public final class LogoutUseCase_Factory implements Factory<LogoutUseCase> {
  private final Provider<AuthorizationRepository> authorizationRepositoryProvider;
  private final Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider;

  public LogoutUseCase_Factory(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.resetLocalSessionDataUseCaseProvider = resetLocalSessionDataUseCaseProvider;
  }

  @Override
  public LogoutUseCase get() {
    // The providers are resolved in constructor-parameter order, authorization repository first,
    // matching newInstance's parameters.
    return newInstance(authorizationRepositoryProvider.get(), resetLocalSessionDataUseCaseProvider.get());
  }

  public static LogoutUseCase_Factory create(Provider<AuthorizationRepository> authorizationRepositoryProvider, Provider<ResetLocalSessionDataUseCase> resetLocalSessionDataUseCaseProvider) {
    return new LogoutUseCase_Factory(authorizationRepositoryProvider, resetLocalSessionDataUseCaseProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold both dependencies.
   */
  public static LogoutUseCase newInstance(AuthorizationRepository authorizationRepository, ResetLocalSessionDataUseCase resetLocalSessionDataUseCase) {
    return new LogoutUseCase(authorizationRepository, resetLocalSessionDataUseCase);
  }
}
