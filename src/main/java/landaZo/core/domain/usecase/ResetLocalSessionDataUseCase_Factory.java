/*
 * Builds ResetLocalSessionDataUseCase objects for Dagger from four providers: preferences,
 * authorization, user and ads. The static create method wraps the providers in a factory. get()
 * pulls one value from each provider and hands them to newInstance. newInstance calls the use case
 * constructor directly, so a caller that already holds the four objects can skip the providers.
 * The factory keeps no instance of its own, so every get() call makes a new use case.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.UserRepository;

/**
 * Implements Dagger's Factory, which extends Provider, so this object can itself be passed
 * wherever a Provider<ResetLocalSessionDataUseCase> is expected.
 */
public final class ResetLocalSessionDataUseCase_Factory implements Factory<ResetLocalSessionDataUseCase> {
  public final Provider<SharedPreferencesProvider> preferencesProvider;

  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<AdsRepository> adsRepositoryProvider;

  public ResetLocalSessionDataUseCase_Factory(
      Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public ResetLocalSessionDataUseCase get() {
    // Providers are asked in argument order, preferences first and ads last; if one throws, the
    // later ones are not called and no use case is built.
    return newInstance(preferencesProvider.get(), authorizationRepositoryProvider.get(), userRepositoryProvider.get(), adsRepositoryProvider.get());
  }

  public static ResetLocalSessionDataUseCase_Factory create(
      Provider<SharedPreferencesProvider> preferencesProvider,
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider) {
    return new ResetLocalSessionDataUseCase_Factory(preferencesProvider, authorizationRepositoryProvider, userRepositoryProvider, adsRepositoryProvider);
  }

  public static ResetLocalSessionDataUseCase newInstance(
      SharedPreferencesProvider preferencesProvider,
      AuthorizationRepository authorizationRepository, UserRepository userRepository,
      AdsRepository adsRepository) {
    return new ResetLocalSessionDataUseCase(preferencesProvider, authorizationRepository, userRepository, adsRepository);
  }
}
