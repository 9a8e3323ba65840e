/*
 * Builds StartLoginUIFlowUseCase objects from a GetConfigUseCase and a LandaZoSdkManager. get()
 * pulls one value from each provider, config first, and passes both to newInstance, which calls
 * the constructor in the same order. create is the static route to a factory, and the factory
 * stores only the two providers, never a built use case.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

public final class StartLoginUIFlowUseCase_Factory implements Factory<StartLoginUIFlowUseCase> {
  public final Provider<GetConfigUseCase> getConfigUseCaseProvider;

  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public StartLoginUIFlowUseCase_Factory(Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.getConfigUseCaseProvider = getConfigUseCaseProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public StartLoginUIFlowUseCase get() {
    // Both providers are called on every get(), so each new use case receives whatever manager the
    // provider returns at that moment.
    return newInstance(getConfigUseCaseProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static StartLoginUIFlowUseCase_Factory create(
      Provider<GetConfigUseCase> getConfigUseCaseProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new StartLoginUIFlowUseCase_Factory(getConfigUseCaseProvider, landaZoSdkManagerProvider);
  }

  public static StartLoginUIFlowUseCase newInstance(GetConfigUseCase getConfigUseCase,
      LandaZoSdkManager landaZoSdkManager) {
    return new StartLoginUIFlowUseCase(getConfigUseCase, landaZoSdkManager);
  }
}
