/*
 * Builds AdvertisementManager values through AndroidModule's provideAdvertisementViewWrapper,
 * which needs a SpotAdsManager and a LandaZoSdkManager. The constructor and create only store the
 * module and the two providers, and no dependency is resolved until get(). Each get() resolves
 * both providers and passes the results to the static helper, which calls the module and rejects
 * null. Nothing is kept between calls.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.LandaZoSdkManager;
import landaZo.core.inerfaces.SpotAdsManager;
import landaZo.core.presentation.flow.ads.AdvertisementManager;

public final class AndroidModule_ProvideAdvertisementViewWrapperFactory implements Factory<AdvertisementManager> {
  public final AndroidModule module;

  public final Provider<SpotAdsManager> spotAdsManagerProvider;

  public final Provider<LandaZoSdkManager> landaZoSdkManagerProvider;

  public AndroidModule_ProvideAdvertisementViewWrapperFactory(AndroidModule module,
      Provider<SpotAdsManager> spotAdsManagerProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    this.module = module;
    this.spotAdsManagerProvider = spotAdsManagerProvider;
    this.landaZoSdkManagerProvider = landaZoSdkManagerProvider;
  }

  @Override
  public AdvertisementManager get() {
    // Both arguments are evaluated left to right before the module runs, so SpotAdsManager is
    // resolved first, and an exception from either provider stops the module call.
    return provideAdvertisementViewWrapper(module, spotAdsManagerProvider.get(), landaZoSdkManagerProvider.get());
  }

  public static AndroidModule_ProvideAdvertisementViewWrapperFactory create(AndroidModule module,
      Provider<SpotAdsManager> spotAdsManagerProvider,
      Provider<LandaZoSdkManager> landaZoSdkManagerProvider) {
    return new AndroidModule_ProvideAdvertisementViewWrapperFactory(module, spotAdsManagerProvider, landaZoSdkManagerProvider);
  }

  /**
   * Accepts dependencies that are already resolved, bypassing the providers, and applies the same
   * null check as get().
   */
  public static AdvertisementManager provideAdvertisementViewWrapper(AndroidModule instance,
      SpotAdsManager spotAdsManager, LandaZoSdkManager landaZoSdkManager) {
    return Preconditions.checkNotNull(instance.provideAdvertisementViewWrapper(spotAdsManager, landaZoSdkManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
