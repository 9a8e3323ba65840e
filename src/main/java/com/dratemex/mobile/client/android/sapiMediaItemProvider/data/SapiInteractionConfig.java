/*
 * Immutable once built: the private constructor copies the four builder fields a single time, so
 * later calls on the same builder do not change configs already built.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

/** How the user may interact with an ad of a break: player chrome, seeking, the skip offset and the click url. */
public class SapiInteractionConfig implements InteractionConfig {
    private final boolean chromeLess;
    private final boolean allowSeek;
    /**
     * Stored as given; no range is checked.
     */
    private final float allowSkipOffset;
    private final String clickUrl;

    private SapiInteractionConfig(Builder builder) {
        chromeLess = builder.chromeLess;
        allowSeek = builder.allowSeek;
        allowSkipOffset = builder.allowSkipOffset;
        clickUrl = builder.clickUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Unset values keep Java defaults: false, false, 0f and a null click url.
         */
        private boolean chromeLess;
        private boolean allowSeek;
        private float allowSkipOffset;
        private String clickUrl;

        public Builder chromeLess(boolean chromeLess) {
            this.chromeLess = chromeLess;
            return this;
        }

        public Builder allowSeek(boolean allowSeek) {
            this.allowSeek = allowSeek;
            return this;
        }

        public Builder allowSkipOffset(float allowSkipOffset) {
            this.allowSkipOffset = allowSkipOffset;
            return this;
        }

        public Builder clickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new config from the builder's current
         * values.
         */
        public SapiInteractionConfig build() {
            return new SapiInteractionConfig(this);
        }
    }
}
