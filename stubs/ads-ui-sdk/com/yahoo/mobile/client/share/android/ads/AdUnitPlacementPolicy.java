// Stand-in for the ad SDK's placement policy of an ad unit.
package com.yahoo.mobile.client.share.android.ads;

public class AdUnitPlacementPolicy {
}
