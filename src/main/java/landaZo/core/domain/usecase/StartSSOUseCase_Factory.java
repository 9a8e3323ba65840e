/*
 * Produces StartSSOUseCase objects from four providers: authorization repository, user repository,
 * shared preferences and a GetUserUseCase. get() resolves them in that order and calls
 * newInstance, which passes them to the constructor unchanged. create and the public constructor
 * take the providers in the same order. Since GetUserUseCase is obtained through a provider,
 * building one StartSSOUseCase can trigger construction of that use case too, and no instance is
 * retained between get() calls.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.UserRepository;

public final class StartSSOUseCase_Factory implements Factory<StartSSOUseCase> {
  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  /**
   * Same Provider<SharedPreferencesProvider> type as the preferences field in
   * ResetLocalSessionDataUseCase_Factory and TypingCommentUseCase_Factory, so one preferences
   * binding can serve all three.
   */
  public final Provider<SharedPreferencesProvider> preferencesProvider;

  public final Provider<GetUserUseCase> getUserUseCaseProvider;

  public StartSSOUseCase_Factory(Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
  }

  @Override
  public StartSSOUseCase get() {
    return newInstance(authorizationRepositoryProvider.get(), userRepositoryProvider.get(), preferencesProvider.get(), getUserUseCaseProvider.get());
  }

  public static StartSSOUseCase_Factory create(
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider) {
    return new StartSSOUseCase_Factory(authorizationRepositoryProvider, userRepositoryProvider, preferencesProvider, getUserUseCaseProvider);
  }

  public static StartSSOUseCase newInstance(AuthorizationRepository authorizationRepository,
      UserRepository userRepository, SharedPreferencesProvider preferencesProvider,
      GetUserUseCase getUserUseCase) {
    return new StartSSOUseCase(authorizationRepository, userRepository, preferencesProvider, getUserUseCase);
  }
}
