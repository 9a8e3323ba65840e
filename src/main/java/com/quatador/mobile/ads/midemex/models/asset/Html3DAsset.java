package com.quatador.mobile.ads.midemex.models.asset;

/** The 3D HTML asset of an ad: the page to show and the colours around it. */
public class Html3DAsset {
    public String html3DUrl;
    public String htmlBgGradient1;
    public String htmlBgGradient2;
    public String htmlTextColor;
    public String htmlCTABgColor;
}
