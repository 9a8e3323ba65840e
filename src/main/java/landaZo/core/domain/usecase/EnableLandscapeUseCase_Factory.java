/*
 * Dagger factory that produces EnableLandscapeUseCase from a LandaZoSdkManager supplied by a
 * provider.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * The LandaZoSdkManager provider is looked up on each get(), and nothing is cached here.
 */
public final class EnableLandscapeUseCase_Factory implements Factory<EnableLandscapeUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public EnableLandscapeUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public EnableLandscapeUseCase get() {
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static EnableLandscapeUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    // Only wraps the provider, so no manager is requested until get() runs on the returned
    // factory.
    return new EnableLandscapeUseCase_Factory(landaZoSdkManagerProvider);
  }

  public static EnableLandscapeUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    // get() calls this with the resolved manager, and each call creates a distinct use case
    // object.
    return new EnableLandscapeUseCase(landaZoSdkManager);
  }
}
