// Stand-in for the ad SDK's Ad (one served ad).
package com.yahoo.mobile.client.share.android.ads;

import android.view.View;
import com.flurry.android.internal.AdParams;

public interface Ad {
    String getHeadline();
    int getMediaType();
    int getInteractionType();
    void notifyShown(AdParams params, View view);
    void notifyClicked(AdParams params);
}
