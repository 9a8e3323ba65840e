// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): no Prebid server, so no bids.
package org.prebid.mobile.addendum;

import android.view.View;

public class AdViewUtils {
    public interface PbFindSizeListener {
        void success(int width, int height);

        void failure(PbFindSizeError error);
    }

    /** Without Prebid creatives there is never a Prebid size to find in the view. */
    public static void findPrebidCreativeSize(View adView, PbFindSizeListener handler) {
        if (handler != null) handler.failure(new PbFindSizeError(PbFindSizeError.NO_WEB_VIEW, "No Prebid creative in the ad view"));
    }
}
