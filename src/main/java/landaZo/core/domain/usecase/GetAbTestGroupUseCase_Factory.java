/*
 * Dagger factory for GetAbTestGroupUseCase, built from an AbTestGroupsRepository and a
 * GetConfigUseCase. The config use case is itself injected through a provider, so obtaining it can
 * build its own dependency chain when get() runs.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AbTestGroupsRepository;

public final class GetAbTestGroupUseCase_Factory implements Factory<GetAbTestGroupUseCase> {
  public final Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetAbTestGroupUseCase_Factory(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupsRepositoryProvider = abTestGroupsRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetAbTestGroupUseCase get() {
    // The repository is resolved before the config use case. If either provider throws, nothing is
    // built. Each call returns a new use case.
    return newInstance(abTestGroupsRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetAbTestGroupUseCase_Factory create(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetAbTestGroupUseCase_Factory(abTestGroupsRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetAbTestGroupUseCase newInstance(
      AbTestGroupsRepository abTestGroupsRepository, GetConfigUseCase getConfigUseCase) {
    return new GetAbTestGroupUseCase(abTestGroupsRepository, getConfigUseCase);
  }
}
