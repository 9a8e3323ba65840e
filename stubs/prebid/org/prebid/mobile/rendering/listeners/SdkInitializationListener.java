// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile.rendering.listeners;

import org.prebid.mobile.api.data.InitializationStatus;

public interface SdkInitializationListener {
    void onInitializationComplete(InitializationStatus status);
}
