// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): the dialog an interstitial creative shows in.
package org.prebid.mobile.rendering.interstitial;

import android.app.Dialog;
import android.content.Context;

public abstract class AdBaseDialog extends Dialog {

    public AdBaseDialog(Context context) {
        super(context);
    }

    /** The creative's close button: the interstitial goes away. */
    public void handleCloseClick() {
        dismiss();
    }
}
