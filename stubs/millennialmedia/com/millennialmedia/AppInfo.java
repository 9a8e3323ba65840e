// Stand-in for the Millennial Media ads SDK's AppInfo (com.millennialmedia, not served by a registry): the app's site id.
package com.millennialmedia;

public class AppInfo {

    private String siteId;

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    public String getSiteId() {
        return siteId;
    }
}
