/*
 * Dagger factory whose create method and constructor only store the LandaZoSdkManager provider,
 * with newInstance building the use case from a manager already in hand.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Supplies LoginPromptUseCase. Each get() builds a new instance around whatever LandaZoSdkManager
 * the provider currently returns.
 */
public final class LoginPromptUseCase_Factory implements Factory<LoginPromptUseCase> {
  /**
   * Public and final: set once by the constructor and readable from outside the factory.
   */
  public final Provider<LandaZoSdkManager> sdkManagerProvider;

  public LoginPromptUseCase_Factory(Provider<LandaZoSdkManager> sdkManagerProvider) {
    this.sdkManagerProvider = sdkManagerProvider;
  }

  @Override
  public LoginPromptUseCase get() {
    return newInstance(sdkManagerProvider.get());
  }

  public static LoginPromptUseCase_Factory create(Provider<LandaZoSdkManager> sdkManagerProvider) {
    return new LoginPromptUseCase_Factory(sdkManagerProvider);
  }

  public static LoginPromptUseCase newInstance(LandaZoSdkManager sdkManager) {
    return new LoginPromptUseCase(sdkManager);
  }
}
