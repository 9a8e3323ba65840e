/*
 * Creates ShouldShowInterstitialUseCase objects from three providers: a GetConfigUseCase, a
 * UserRepository and an AdsRepository. get() reads each provider once per call and forwards the
 * values to newInstance, whose parameter order matches the constructor: config first, then user,
 * then ads. create and the constructor accept the providers in that same order, so adding a
 * dependency means changing all four signatures together.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.UserRepository;

public final class ShouldShowInterstitialUseCase_Factory implements Factory<ShouldShowInterstitialUseCase> {
  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public final Provider<UserRepository> userRepositoryProvider;

  public final Provider<AdsRepository> adsRepositoryProvider;

  public ShouldShowInterstitialUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public ShouldShowInterstitialUseCase get() {
    // A throw from the config provider skips the user and ads providers entirely, since the
    // arguments are evaluated left to right.
    return newInstance(getConfigUseCaseProvider.get(), userRepositoryProvider.get(), adsRepositoryProvider.get());
  }

  public static ShouldShowInterstitialUseCase_Factory create(
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider) {
    return new ShouldShowInterstitialUseCase_Factory(getConfigUseCaseProvider, userRepositoryProvider, adsRepositoryProvider);
  }

  public static ShouldShowInterstitialUseCase newInstance(GetConfigUseCase getConfigUseCase,
      UserRepository userRepository, AdsRepository adsRepository) {
    return new ShouldShowInterstitialUseCase(getConfigUseCase, userRepository, adsRepository);
  }
}
