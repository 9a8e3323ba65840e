package com.quatador.mobile.ads.midemex.models;

/** An ad loaded by one of the ad service loaders (GAM, Taboola), before it is wrapped as an {@link SMAd}. */
public interface Ad {
}
