// Stand-in for the Prebid Mobile SDK (org.prebid:prebid-mobile-sdk, not served): the view of a video creative; no Prebid server, so no creative plays.
package org.prebid.mobile.rendering.video;

import android.content.Context;
import android.widget.RelativeLayout;

public class VideoCreativeView extends RelativeLayout {
    /** A static of the SDK's class that callers read; the stand-in keeps it at 0. */
    public static int j;

    public VideoCreativeView(Context context) {
        super(context);
    }

    /** A tap on the creative's call to action; without a served creative there is no click-through to open. */
    public void a() {
    }
}
