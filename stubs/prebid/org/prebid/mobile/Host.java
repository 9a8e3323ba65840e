// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile;

public class Host {
    private final String hostUrl;

    private Host(String hostUrl) { this.hostUrl = hostUrl; }

    public static Host createCustomHost(String url) { return new Host(url); }

    public String getHostUrl() { return hostUrl; }
}
