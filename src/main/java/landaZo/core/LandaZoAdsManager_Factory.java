package landaZo.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get pulls a scope from the provider and builds a new LandaZoAdsManager, and
 * this class caches nothing.
 */
public final class LandaZoAdsManager_Factory
implements Factory<LandaZoAdsManager> {
    public final Provider<LandaZoAdsScope> scopeProvider;

    public LandaZoAdsManager_Factory(Provider<LandaZoAdsScope> scopeProvider) {
        this.scopeProvider = scopeProvider;
    }

    public static LandaZoAdsManager_Factory create(Provider<LandaZoAdsScope> scopeProvider) {
        return new LandaZoAdsManager_Factory(scopeProvider);
    }

    public static LandaZoAdsManager newInstance(LandaZoAdsScope landaZoAdsScope) {
        return new LandaZoAdsManager(landaZoAdsScope);
    }

    @Override
    public LandaZoAdsManager get() {
        return LandaZoAdsManager_Factory.newInstance(this.scopeProvider.get());
    }
}
