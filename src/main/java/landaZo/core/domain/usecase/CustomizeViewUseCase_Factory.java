/*
 * Lets injection sites obtain a CustomizeViewUseCase, resolving its single LandaZoSdkManager
 * dependency only when asked.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Thin wrapper over one LandaZoSdkManager provider; each get() builds a new CustomizeViewUseCase.
 */
public final class CustomizeViewUseCase_Factory implements Factory<CustomizeViewUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public CustomizeViewUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public CustomizeViewUseCase get() {
    // The manager is requested at call time, so the factory can exist before its provider is able
    // to produce one. Whether several use cases share one manager depends on that provider.
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static CustomizeViewUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new CustomizeViewUseCase_Factory(landaZoSdkManagerProvider);
  }

  /**
   * Bypasses the provider for callers that already hold a manager.
   */
  public static CustomizeViewUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new CustomizeViewUseCase(landaZoSdkManager);
  }
}
