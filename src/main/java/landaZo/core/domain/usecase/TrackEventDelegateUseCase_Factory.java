/*
 * Supplies TrackEventDelegateUseCase objects around a LandaZoSdkManager fetched from a provider at
 * each get() call; create wraps a provider into a factory, and no result is cached.
 */
package landaZo.core.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;

/**
 * Being a Factory, this object is also a Provider<TrackEventDelegateUseCase> and can fill the
 * matching slot of SendEventUseCase_Factory.
 */
public final class TrackEventDelegateUseCase_Factory implements Factory<TrackEventDelegateUseCase> {
  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public TrackEventDelegateUseCase_Factory(Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public TrackEventDelegateUseCase get() {
    return newInstance(landaZoSdkManagerProvider.get());
  }

  public static TrackEventDelegateUseCase_Factory create(
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new TrackEventDelegateUseCase_Factory(landaZoSdkManagerProvider);
  }

  /**
   * Direct construction around an existing LandaZoSdkManager.
   */
  public static TrackEventDelegateUseCase newInstance(LandaZoSdkManager landaZoSdkManager) {
    return new TrackEventDelegateUseCase(landaZoSdkManager);
  }
}
