package com.quatador.mobile.ads.midemex.panorama;

/** Two values, e.g. a hotspot's x and y. */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
