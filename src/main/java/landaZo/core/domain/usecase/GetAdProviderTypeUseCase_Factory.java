/*
 * Dagger factory that supplies GetAdProviderTypeUseCase with the same two dependencies as the A/B
 * test group factory: an AbTestGroupsRepository and a GetConfigUseCase.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.domain.repository.AbTestGroupsRepository;

public final class GetAdProviderTypeUseCase_Factory implements Factory<GetAdProviderTypeUseCase> {
  public final Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider;

  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetAdProviderTypeUseCase_Factory(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupsRepositoryProvider = abTestGroupsRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetAdProviderTypeUseCase get() {
    // Both providers are read on every call, the repository first. Whether the GetConfigUseCase is
    // shared or new depends on how its provider is bound, not on this class. A new use case
    // results each time.
    return newInstance(abTestGroupsRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetAdProviderTypeUseCase_Factory create(
      Provider<AbTestGroupsRepository> abTestGroupsRepositoryProvider,
      Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetAdProviderTypeUseCase_Factory(abTestGroupsRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetAdProviderTypeUseCase newInstance(
      AbTestGroupsRepository abTestGroupsRepository, GetConfigUseCase getConfigUseCase) {
    return new GetAdProviderTypeUseCase(abTestGroupsRepository, getConfigUseCase);
  }
}
