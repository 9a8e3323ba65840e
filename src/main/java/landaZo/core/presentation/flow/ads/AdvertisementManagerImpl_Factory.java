/*
 * Builds AdvertisementManagerImpl objects from three dependencies: a SpotAdsManager, an Android
 * Context and the LandaZoSdkManager. get() pulls one value from each provider in constructor order
 * and passes them to newInstance, which only calls the constructor. create wraps the providers in
 * a factory. Every get() call builds a new manager.
 */
package landaZo.core.presentation.flow.ads;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;
import landaZo.core.inerfaces.SpotAdsManager;

public final class AdvertisementManagerImpl_Factory implements Factory<AdvertisementManagerImpl> {
  public final Provider<SpotAdsManager> spotAdsManagerProvider;

  public final Provider<Context> contextProvider;

  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public AdvertisementManagerImpl_Factory(Provider<SpotAdsManager> spotAdsManagerProvider,
      Provider<Context> contextProvider, Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.spotAdsManagerProvider = spotAdsManagerProvider;
    this.contextProvider = contextProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public AdvertisementManagerImpl get() {
    return newInstance(spotAdsManagerProvider.get(), contextProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static AdvertisementManagerImpl_Factory create(
      Provider<SpotAdsManager> spotAdsManagerProvider, Provider<Context> contextProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new AdvertisementManagerImpl_Factory(spotAdsManagerProvider, contextProvider, landaZoSdkManagerProvider);
  }

  /**
   * Builds a manager from values already in hand, with no providers, in the same argument order as
   * the constructor.
   */
  public static AdvertisementManagerImpl newInstance(SpotAdsManager spotAdsManager,
      Context context, LandaZoSdkManager landaZoSdkManager) {
    return new AdvertisementManagerImpl(spotAdsManager, context, landaZoSdkManager);
  }
}
