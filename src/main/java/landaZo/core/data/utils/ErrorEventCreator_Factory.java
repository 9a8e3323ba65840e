/*
 * Builds ErrorEventCreator objects for Dagger from three providers: shared preferences, the user
 * repository and the user-id use case. get() resolves each provider and passes the results to
 * newInstance, which calls the constructor. create only wraps the providers, so no dependency is
 * looked up until get() runs.
 */
package landaZo.core.data.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.GetUserIdUseCase;

public final class ErrorEventCreator_Factory implements Factory<ErrorEventCreator> {
  public final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<GetUserIdUseCase> getUserIdUseCaseProvider;

  public ErrorEventCreator_Factory(Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.getUserIdUseCaseProvider = getUserIdUseCaseProvider;
  }

  @Override
  public ErrorEventCreator get() {
    // Java evaluates arguments left to right, so the providers are asked in constructor order. If
    // one throws, no ErrorEventCreator is built and the later providers are not asked. Each
    // successful call yields a new object.
    return newInstance(sharedPreferencesProvider.get(), userRepositoryProvider.get(), getUserIdUseCaseProvider.get());
  }

  public static ErrorEventCreator_Factory create(
      Provider<SharedPreferencesProvider> sharedPreferencesProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<GetUserIdUseCase> getUserIdUseCaseProvider) {
    return new ErrorEventCreator_Factory(sharedPreferencesProvider, userRepositoryProvider, getUserIdUseCaseProvider);
  }

  public static ErrorEventCreator newInstance(SharedPreferencesProvider sharedPreferencesProvider,
      UserRepository userRepository, GetUserIdUseCase getUserIdUseCase) {
    return new ErrorEventCreator(sharedPreferencesProvider, userRepository, getUserIdUseCase);
  }
}
