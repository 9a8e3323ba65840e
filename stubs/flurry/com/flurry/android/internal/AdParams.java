// Stand-in for the Flurry ads SDK's AdParams (where an ad was shown: stream position or carousel slot).
package com.flurry.android.internal;

public class AdParams {
    public static final AdParams EMPTY = new AdParams();

    public final int position;
    public final int carouselPosition;

    public AdParams() { this(-1, -1); }

    private AdParams(int position, int carouselPosition) {
        this.position = position;
        this.carouselPosition = carouselPosition;
    }

    public static AdParams buildStreamImpression(int position) { return new AdParams(position, -1); }

    public static AdParams buildCarouselImpression(int position, int carouselPosition) {
        return new AdParams(position, carouselPosition);
    }
}
