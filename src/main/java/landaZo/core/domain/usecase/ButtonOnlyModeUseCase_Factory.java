package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Holds only the provider; LandaZoSdkManager is looked up in get(), not at construction.
 */
public final class ButtonOnlyModeUseCase_Factory implements Factory<ButtonOnlyModeUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public ButtonOnlyModeUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public ButtonOnlyModeUseCase get() {
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static ButtonOnlyModeUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new ButtonOnlyModeUseCase_Factory(landaZoSdkManagerProvider);
  }

  /**
   * Direct construction for callers that already hold a LandaZoSdkManager, bypassing the provider.
   */
  public static ButtonOnlyModeUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new ButtonOnlyModeUseCase(landaZoSdkManager);
  }
}
