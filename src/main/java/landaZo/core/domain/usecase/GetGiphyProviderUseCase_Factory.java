/*
 * Dagger factory for GetGiphyProviderUseCase, a use case that depends on another use case,
 * GetConfigUseCase, as well as on the SDK manager.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Combines GetConfigUseCase with LandaZoSdkManager; both come from providers on each get().
 */
public final class GetGiphyProviderUseCase_Factory implements Factory<GetGiphyProviderUseCase> {
  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public GetGiphyProviderUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public GetGiphyProviderUseCase get() {
    // The config use case is requested before the manager. GetConfigUseCase has its own providers,
    // so this call can build that chain too, and a failure anywhere in it propagates here. A new
    // use case is returned each time.
    return newInstance(getConfigUseCaseProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static GetGiphyProviderUseCase_Factory create(
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new GetGiphyProviderUseCase_Factory(getConfigUseCaseProvider, landaZoSdkManagerProvider);
  }

  public static GetGiphyProviderUseCase newInstance(GetConfigUseCase getConfigUseCase,
      LandaZoSdkManager landaZoSdkManager) {
    return new GetGiphyProviderUseCase(getConfigUseCase, landaZoSdkManager);
  }
}
