// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

import org.prebid.mobile.configuration.AdUnitConfiguration;

public class BannerAdUnit {
    private final AdUnitConfiguration configuration = new AdUnitConfiguration();
    private String ortbConfig;
    private BannerParameters bannerParameters;

    public BannerAdUnit(String configId, int width, int height) {
        configuration.setConfigId(configId);
        configuration.addSize(width, height);
    }

    public AdUnitConfiguration getConfiguration() { return configuration; }
    public String getOrtbConfig() { return ortbConfig; }
    public void setOrtbConfig(String ortbConfig) { this.ortbConfig = ortbConfig; }
    public BannerParameters getBannerParameters() { return bannerParameters; }
    public void setBannerParameters(BannerParameters parameters) { bannerParameters = parameters; }
    /** Seconds, as the SDK takes it; kept in millis. */
    public void setAutoRefreshInterval(int seconds) { configuration.setAutoRefreshDelay(seconds * 1000); }
    public void addAdditionalSize(int width, int height) { configuration.addSize(width, height); }

    /** No Prebid server here: the request gets no bid keywords and the listener hears NO_BIDS. */
    public void fetchDemand(Object adRequest, OnCompleteListener listener) {
        if (listener != null) listener.onComplete(ResultCode.NO_BIDS);
    }
}
