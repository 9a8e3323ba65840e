// Stand-in for the Flurry ads SDK's AdParams (where an ad was shown: stream position or carousel slot).
package com.flurry.android.internal;

public class AdParams {
    public static final AdParams EMPTY = new AdParams();

    public final int position;
    public final int carouselPosition;
    /** Extra data the click beacon carries (e.g. the "AD_POSN" macro). */
    public final java.util.Map<String, String> adTapData;

    public AdParams() { this(-1, -1); }

    private AdParams(int position, int carouselPosition) {
        this(position, carouselPosition, java.util.Collections.emptyMap());
    }

    private AdParams(int position, int carouselPosition, java.util.Map<String, String> adTapData) {
        this.position = position;
        this.carouselPosition = carouselPosition;
        this.adTapData = adTapData;
    }

    public static AdParams buildStreamImpression(int position) { return new AdParams(position, -1); }

    public static AdParams buildStreamImpression(int position, java.util.Map<String, String> adTapData) {
        return new AdParams(position, -1, adTapData);
    }

    public static AdParams buildCarouselImpression(int position, int carouselPosition) {
        return new AdParams(position, carouselPosition);
    }
}
