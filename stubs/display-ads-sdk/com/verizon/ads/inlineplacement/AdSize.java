// Stand-in for the display ads SDK's inline AdSize.
package com.verizon.ads.inlineplacement;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) { this.width = width; this.height = height; }
}
