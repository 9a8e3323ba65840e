// Stand-in for the Flurry ads SDK's protocol AdUnit (the served unit's description): its ad space.
package com.flurry.android.impl.ads.protocol.v14;

public class AdUnit {
    public String adSpace;
}
