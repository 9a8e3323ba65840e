package com.quatador.mobile.ads.midemex.panorama;

/**
 * A touch point on an ad image: where it sits, its icon and image, where a tap leads and the
 * beacons its icon view and its tap send. Made with {@link Builder}.
 */
public class Hotspot {
    private final Pair<Float, Float> position;
    private final int index;
    private String imageUrl;
    private String hotspotIcon;
    private int type;
    private String iconBeaconUrl;
    private String landingBeaconUrl;
    private String landingUrl;
    private int iconWidth;
    private int iconHeight;
    private boolean passThrough;

    private Hotspot(Pair<Float, Float> position, int index) {
        this.position = position;
        this.index = index;
    }

    public Pair<Float, Float> getPosition() { return position; }
    public int getIndex() { return index; }
    public String getImageUrl() { return imageUrl; }
    public String getHotspotIcon() { return hotspotIcon; }
    public int getType() { return type; }
    public String getIconBeaconUrl() { return iconBeaconUrl; }
    public String getLandingBeaconUrl() { return landingBeaconUrl; }
    public String getLandingUrl() { return landingUrl; }
    public int getIconWidth() { return iconWidth; }
    public int getIconHeight() { return iconHeight; }
    public boolean isPassThrough() { return passThrough; }

    /** Where the hotspot sits among the ad's assets, for the AD_POSN macro: its index on the one image row. */
    public int getAssetIndex() { return index; }
    public int getAssetVerticalIndex() { return 0; }
    public int getAssetId() { return index; }

    /** A tap on the hotspot opens its landing page; position is the ad's place in its list. */
    public void handleClick(android.content.Context context, int position) {
        if (landingUrl == null || landingUrl.isEmpty()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(landingUrl));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // No installed app handles this landing url.
        }
    }

    public static class Builder {
        private final Hotspot hotspot;

        public Builder(Pair<Float, Float> position, int index) { hotspot = new Hotspot(position, index); }

        public Builder setImageUrl(String url) { hotspot.imageUrl = url; return this; }
        public Builder setHotspotIcon(String icon) { hotspot.hotspotIcon = icon; return this; }
        public Builder setType(int type) { hotspot.type = type; return this; }
        public Builder setIconBeaconUrl(String url) { hotspot.iconBeaconUrl = url; return this; }
        public Builder setLandingBeaconUrl(String url) { hotspot.landingBeaconUrl = url; return this; }
        public Builder setLandingUrl(String url) { hotspot.landingUrl = url; return this; }
        public Builder setIconDimensions(int width, int height) { hotspot.iconWidth = width; hotspot.iconHeight = height; return this; }
        public Builder setPassThrough(boolean passThrough) { hotspot.passThrough = passThrough; return this; }
        public Hotspot build() { return hotspot; }
    }
}
