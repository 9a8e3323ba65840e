// Stand-in for the Flurry ads SDK's protocol NativeAsset (one named asset of an ad unit response).
package com.flurry.android.impl.ads.protocol.v14;

public class NativeAsset {
    public String name;
    public String value;
}
