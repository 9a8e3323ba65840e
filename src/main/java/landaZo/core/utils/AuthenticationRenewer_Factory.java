/*
 * Dagger factory for AuthenticationRenewer: create() wraps five dependency providers in a factory,
 * get() asks each provider for its current value, and newInstance() runs the constructor with
 * values already resolved.
 */
package landaZo.core.utils;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.ConfigRepository;
import landaZo.core.domain.repository.UserRepository;
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase;

/**
 * Supplies AuthenticationRenewer. Each get() resolves the five providers in constructor order and
 * builds a new renewer.
 */
public final class AuthenticationRenewer_Factory implements Factory<AuthenticationRenewer> {
  /**
   * The five provider fields are set once in the constructor and read only in get(); their order
   * matches the renewer's constructor parameters.
   */
  public final Provider<SharedPreferencesProvider> preferencesProvider;

  public final Provider<ResetLocalSessionDataUseCase> resetSessionUseCaseProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<LandaZoSdkManager> sdkManagerProvider;

  /**
   * Stores the providers without calling them; nothing is resolved until get().
   */
  public AuthenticationRenewer_Factory(Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<ResetLocalSessionDataUseCase> resetSessionUseCaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.resetSessionUseCaseProvider = resetSessionUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public AuthenticationRenewer get() {
    // Resolving happens on every call, so the renewer is built with whatever each provider returns
    // at that moment; this factory caches nothing.
    return newInstance(preferencesProvider.get(), resetSessionUseCaseProvider.get(),
        userRepositoryProvider.get(), configRepositoryProvider.get(), sdkManagerProvider.get());
  }

  /**
   * Static entry point; each call returns a new factory over the given providers, in the same
   * argument order.
   */
  public static AuthenticationRenewer_Factory create(
      Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<ResetLocalSessionDataUseCase> resetSessionUseCaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new AuthenticationRenewer_Factory(preferencesProvider, resetSessionUseCaseProvider,
        userRepositoryProvider, configRepositoryProvider, sdkManagerProvider);
  }

  /**
   * Builds a renewer straight from resolved values, so callers that already hold the dependencies
   * can skip the providers.
   */
  public static AuthenticationRenewer newInstance(SharedPreferencesProvider preferences,
      ResetLocalSessionDataUseCase resetSessionUseCase, UserRepository userRepository,
      ConfigRepository configRepository, LandaZoSdkManager sdkManager) {
    return new AuthenticationRenewer(preferences, resetSessionUseCase, userRepository,
        configRepository, sdkManager);
  }
}
