/*
 * Produces SpotAdsManager values by passing a LandaZoAdsScope to FlavorAndroidModule's
 * provideAdsManager. get() first resolves the scope provider, then hands the scope to the static
 * helper, which invokes the module and rejects null. The constructor and create only store
 * references and resolve nothing.
 */
package landaZo.core.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import landaZo.core.LandaZoAdsScope;
import landaZo.core.inerfaces.SpotAdsManager;

/**
 * Each get() resolves the LandaZoAdsScope provider and calls the module afresh; this factory caches
 * neither value.
 */
public final class FlavorAndroidModule_ProvideAdsManagerFactory implements Factory<SpotAdsManager> {
  public final FlavorAndroidModule module;

  public final Provider<LandaZoAdsScope> landaZoAdsScopeProvider;

  public FlavorAndroidModule_ProvideAdsManagerFactory(FlavorAndroidModule module,
      Provider<LandaZoAdsScope> landaZoAdsScopeProvider) {
    this.module = module;
    this.landaZoAdsScopeProvider = landaZoAdsScopeProvider;
  }

  @Override
  public SpotAdsManager get() {
    // The scope is resolved before the module is called, so an exception from the scope provider
    // means provideAdsManager never runs.
    return provideAdsManager(module, landaZoAdsScopeProvider.get());
  }

  public static FlavorAndroidModule_ProvideAdsManagerFactory create(FlavorAndroidModule module,
      Provider<LandaZoAdsScope> landaZoAdsScopeProvider) {
    return new FlavorAndroidModule_ProvideAdsManagerFactory(module, landaZoAdsScopeProvider);
  }

  /**
   * Takes a scope that is already resolved. If the module returns null, Preconditions.checkNotNull
   * throws a NullPointerException with the message below.
   */
  public static SpotAdsManager provideAdsManager(FlavorAndroidModule instance,
      LandaZoAdsScope landaZoAdsScope) {
    return Preconditions.checkNotNull(instance.provideAdsManager(landaZoAdsScope), "Cannot return null from a non-@Nullable @Provides method");
  }
}
