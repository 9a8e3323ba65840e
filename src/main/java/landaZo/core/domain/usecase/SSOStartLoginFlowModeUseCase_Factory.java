/*
 * Turns a Provider of LandaZoSdkManager into SSOStartLoginFlowModeUseCase objects, through get()
 * for injection or through the static newInstance when a manager is already at hand.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Supplies SSOStartLoginFlowModeUseCase. No caching happens here, so each get() wraps whatever
 * LandaZoSdkManager the provider currently returns.
 */
public final class SSOStartLoginFlowModeUseCase_Factory implements Factory<SSOStartLoginFlowModeUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public SSOStartLoginFlowModeUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public SSOStartLoginFlowModeUseCase get() {
    // The provider is consulted here, not in the constructor, so building the factory never calls
    // it, and an exception from it escapes get() unchanged.
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static SSOStartLoginFlowModeUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new SSOStartLoginFlowModeUseCase_Factory(landaZoSdkManagerProvider);
  }

  public static SSOStartLoginFlowModeUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new SSOStartLoginFlowModeUseCase(landaZoSdkManager);
  }
}
