// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

import java.util.List;

public class BannerParameters {
    private List<Signals.Api> api;

    public List<Signals.Api> getApi() { return api; }

    public void setApi(List<Signals.Api> api) { this.api = api; }
}
