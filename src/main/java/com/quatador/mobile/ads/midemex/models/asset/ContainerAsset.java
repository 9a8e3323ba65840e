package com.quatador.mobile.ads.midemex.models.asset;

/** The colours of a native-upgrade ad's container: background gradient, text and CTA. */
public class ContainerAsset {
    public String bgGradient1;
    public String bgGradient2;
    public String textColor;
    public String ctaBgColor;
}
