// Stand-in for the display ads SDK's StandardEdition (SDK start with the app's site id).
package com.verizon.ads.edition;

import android.app.Application;

public final class StandardEdition {
    private static String siteId;

    public static boolean initialize(Application application, String siteId) {
        StandardEdition.siteId = siteId;
        return true;
    }
}
