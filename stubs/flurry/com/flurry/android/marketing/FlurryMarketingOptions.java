// Stand-in for the Flurry SDK's marketing options (a plain value holder with its builder).
package com.flurry.android.marketing;

public class FlurryMarketingOptions {
    public final String token;
    public final String channelId;
    public final int iconId;
    public final int accentColor;

    FlurryMarketingOptions(Builder b) {
        token = b.token; channelId = b.channelId; iconId = b.iconId; accentColor = b.accentColor;
    }

    public static class Builder {
        String token; String channelId; int iconId; int accentColor;

        public Builder setupMessagingWithManualIntegration(String token) { this.token = token; return this; }
        public Builder withDefaultNotificationChannelId(String channelId) { this.channelId = channelId; return this; }
        public Builder withDefaultNotificationIconResourceId(int iconId) { this.iconId = iconId; return this; }
        public Builder withDefaultNotificationIconAccentColor(int color) { this.accentColor = color; return this; }
        public FlurryMarketingOptions build() { return new FlurryMarketingOptions(this); }
    }
}
