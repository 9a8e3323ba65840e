// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads banner size; not served): a width and height in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean = other is AdSize && other.width == width && other.height == height

    override fun hashCode(): Int = 31 * width + height

    /** As the SDK prints a size: "300x250_as". */
    override fun toString(): String = "${width}x${height}_as"
}
