// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads banner size; not served): a width and height in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int)
