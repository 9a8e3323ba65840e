/*
 * Dagger factory for GetRelevantAdsWebViewData, built from the concrete AbTestGroupRepositoryImpl
 * and a GetConfigUseCase, each resolved from its provider on every get().
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;
import javax.inject.Provider;
import landaZo.core.data.repository.AbTestGroupRepositoryImpl;

public final class GetRelevantAdsWebViewData_Factory implements Factory<GetRelevantAdsWebViewData> {
  /**
   * Typed to the concrete AbTestGroupRepositoryImpl, not the AbTestGroupsRepository interface, so
   * the graph must be able to provide that class itself.
   */
  private final Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider;
  private final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public GetRelevantAdsWebViewData_Factory(Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    this.abTestGroupRepositoryProvider = abTestGroupRepositoryProvider;
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
  }

  @Override
  public GetRelevantAdsWebViewData get() {
    // Order follows the constructor: repository first, config use case second.
    return newInstance(abTestGroupRepositoryProvider.get(), getConfigUseCaseProvider.get());
  }

  public static GetRelevantAdsWebViewData_Factory create(Provider<AbTestGroupRepositoryImpl> abTestGroupRepositoryProvider, Provider<GetConfigUseCase> getConfigUseCaseProvider) {
    return new GetRelevantAdsWebViewData_Factory(abTestGroupRepositoryProvider, getConfigUseCaseProvider);
  }

  public static GetRelevantAdsWebViewData newInstance(AbTestGroupRepositoryImpl abTestGroupRepository, GetConfigUseCase getConfigUseCase) {
    return new GetRelevantAdsWebViewData(abTestGroupRepository, getConfigUseCase);
  }
}
