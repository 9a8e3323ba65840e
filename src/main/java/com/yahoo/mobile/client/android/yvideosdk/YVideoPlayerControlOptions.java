/*
 * An immutable choice of player controls, made through its Builder: seeking stays on unless turned
 * off, and the fullscreen toggle stays hidden unless turned on. The Builder's setters return the
 * builder for chaining, and build copies its current values, so one builder can make several
 * option sets.
 */
package com.yahoo.mobile.client.android.yvideosdk;

/** Which player controls are offered: seeking and the fullscreen toggle. */
public class YVideoPlayerControlOptions {
    private final boolean seekingEnabled;
    private final boolean fullScreenToggleVisible;

    private YVideoPlayerControlOptions(Builder builder) {
        seekingEnabled = builder.seekingEnabled;
        fullScreenToggleVisible = builder.fullScreenToggleVisible;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isSeekingEnabled() {
        return seekingEnabled;
    }

    public boolean isFullScreenToggleVisible() {
        return fullScreenToggleVisible;
    }

    public static class Builder {
        /**
         * Seeking defaults to true; the toggle defaults to false as an unset boolean field.
         */
        private boolean seekingEnabled = true;
        private boolean fullScreenToggleVisible;

        public Builder withSeekingEnabled(boolean seekingEnabled) {
            this.seekingEnabled = seekingEnabled;
            return this;
        }

        public Builder withFullScreenToggleVisible(boolean fullScreenToggleVisible) {
            this.fullScreenToggleVisible = fullScreenToggleVisible;
            return this;
        }

        public YVideoPlayerControlOptions build() {
            return new YVideoPlayerControlOptions(this);
        }
    }
}
