// Stand-in for the ad SDK's AdSpace (an ad unit name with the number of ads asked for).
package com.yahoo.mobile.client.share.android.ads;

public class AdSpace {
    private final String name;
    private final int count;

    public AdSpace(String name, int count) { this.name = name; this.count = count; }
    public String getAdSpaceName() { return name; }
    public int getCount() { return count; }
}
