// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile.configuration;

import java.util.ArrayList;
import java.util.List;

public class AdUnitConfiguration {
    private String configId;
    private int autoRefreshDelayInMillis;
    private final List<int[]> sizes = new ArrayList<>();

    public String getConfigId() { return configId; }
    public void setConfigId(String configId) { this.configId = configId; }
    public int getAutoRefreshDelay() { return autoRefreshDelayInMillis; }
    public void setAutoRefreshDelay(int millis) { autoRefreshDelayInMillis = millis; }
    public void addSize(int width, int height) { sizes.add(new int[] {width, height}); }
    public List<int[]> getSizes() { return sizes; }
}
