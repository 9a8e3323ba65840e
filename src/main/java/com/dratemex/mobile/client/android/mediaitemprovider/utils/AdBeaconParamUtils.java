package com.dratemex.mobile.client.android.mediaitemprovider.utils;

/** Keys that an ads delegate adds to the parameters of the beacons it passes on. */
public enum AdBeaconParamUtils {
    AD_INITIALIZATION_LATENCY,
    AD_RESOLUTION_LATENCY
}
