/*
 * Dagger factory for GetConfigUseCase, which has the widest dependency set here: the
 * authorization, config, ads and A/B test group repositories plus a GetUserUseCase. The
 * constructor stores five providers, and get() resolves them together, then passes them to
 * newInstance in the constructor's parameter order. The factories for the A/B test group, ad
 * provider type and Giphy provider use cases take a GetConfigUseCase provider, so their get() can
 * lead to this factory's get() as well.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AbTestGroupsRepository;
import landaZo.core.domain.repository.AdsRepository;
import landaZo.core.domain.repository.AuthorizationRepository;
import landaZo.core.domain.repository.ConfigRepository;

public final class GetConfigUseCase_Factory implements Factory<GetConfigUseCase> {
  public final Provider<AuthorizationRepository> authorizationRepositoryProvider;

  public final Provider<ConfigRepository> configRepositoryProvider;

  public final Provider<AdsRepository> adsRepositoryProvider;

  public final Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider;

  public final Provider<GetUserUseCase> getUserUseCaseProvider;

  public GetConfigUseCase_Factory(Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider,
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider) {
    this.authorizationRepositoryProvider = authorizationRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.abTestGroupsRepositoryProvider = abTestGroupsRepositoryProvider;
    this.getUserUseCaseProvider = getUserUseCaseProvider;
  }

  @Override
  public GetConfigUseCase get() {
    // Arguments are evaluated left to right, so the authorization repository is requested first
    // and the user use case last. An exception from any provider stops the call and no use case is
    // built.
    return newInstance(authorizationRepositoryProvider.get(), configRepositoryProvider.get(), adsRepositoryProvider.get(), abTestGroupsRepositoryProvider.get(), getUserUseCaseProvider.get());
  }

  public static GetConfigUseCase_Factory create(
      Provider<AuthorizationRepository> authorizationRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<AdsRepository> adsRepositoryProvider,
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetUserUseCase> getUserUseCaseProvider) {
    return new GetConfigUseCase_Factory(authorizationRepositoryProvider, configRepositoryProvider, adsRepositoryProvider, abTestGroupsRepositoryProvider, getUserUseCaseProvider);
  }

  /**
   * Parameter order here must match the use case constructor. Adding a dependency means updating
   * the fields, the factory constructor, create and this method together.
   */
  public static GetConfigUseCase newInstance(AuthorizationRepository authorizationRepository,
      ConfigRepository configRepository, AdsRepository adsRepository,
      AbTestGroupsRepository abTestGroupsRepository, GetUserUseCase getUserUseCase) {
    return new GetConfigUseCase(authorizationRepository, configRepository, adsRepository, abTestGroupsRepository, getUserUseCase);
  }
}
