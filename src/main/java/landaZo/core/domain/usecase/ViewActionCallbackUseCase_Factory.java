/*
 * Turns a Provider of LandaZoSdkManager into ViewActionCallbackUseCase objects, either through
 * get() for injection or through the static newInstance when a manager is already available;
 * create wraps a provider into this factory.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Supplies ViewActionCallbackUseCase. Each get() builds a new instance around whatever
 * LandaZoSdkManager the provider currently returns.
 */
public final class ViewActionCallbackUseCase_Factory implements Factory<ViewActionCallbackUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public ViewActionCallbackUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public ViewActionCallbackUseCase get() {
    // The provider is called only here, never in the constructor, so making the factory does not
    // require the manager to be resolvable yet.
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static ViewActionCallbackUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new ViewActionCallbackUseCase_Factory(landaZoSdkManagerProvider);
  }

  public static ViewActionCallbackUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new ViewActionCallbackUseCase(landaZoSdkManager);
  }
}
