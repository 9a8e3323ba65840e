package com.quatador.mobile.ads.midemex.ixrelor;

/**
 * Options of one ad feedback flow, built per tap by the placements and read by IxreLorManager:
 * dark mode, Fuji styling of the sheets and toasts, the extra menu entries, and whether the
 * "hide this ad" and give-feedback option entries appear.
 */
public class IxreLorConfig {
    /** Shows the "don't show this ad" entry (the close-ad switch). */
    public final boolean hideAdOptionEnabled;
    /** Opens the negative feedback options list instead of the thank-you prompt. */
    public final boolean giveFeedbackOptionsEnabled;
    private final boolean darkMode;
    private final boolean fujiStyle;
    private final boolean fujiStyleToast;
    private final IxreLorMenuConfig menuConfig;
    private final int toastDismissTime;
    private final int maxCharacterCount;

    private IxreLorConfig(Builder builder) {
        this.hideAdOptionEnabled = builder.enableCloseAd;
        this.giveFeedbackOptionsEnabled = builder.enableNegativeFeedbackOptions;
        this.darkMode = builder.darkMode;
        this.fujiStyle = builder.fujiStyle;
        this.fujiStyleToast = builder.fujiStyleToast;
        this.menuConfig = builder.menuConfig;
        this.toastDismissTime = builder.toastDismissTime;
        this.maxCharacterCount = builder.maxCharacterCount;
    }

    public boolean getAdFeebackDarkMode() { return darkMode; }
    public boolean getAdFeebackFujiStyle() { return fujiStyle; }
    public boolean getAdFeebackFujiStyleToast() { return fujiStyleToast; }
    /** Null when the app gave no extra menu entries. */
    public IxreLorMenuConfig getIxreLorMenuConfig() { return menuConfig; }
    /** Milliseconds before the feedback toasts dismiss themselves. */
    public int getIxreLorToastDismissTime() { return toastDismissTime; }
    /** Longest text the "other" feedback field accepts. */
    public int getIxreLorMaxCharacterCount() { return maxCharacterCount; }

    public static class Builder {
        private boolean enableCloseAd;
        private boolean enableNegativeFeedbackOptions;
        private boolean darkMode;
        private boolean fujiStyle;
        private boolean fujiStyleToast;
        private IxreLorMenuConfig menuConfig;
        private int toastDismissTime = 7000;
        private int maxCharacterCount = 500;

        public Builder setEnableCloseAd(boolean enableCloseAd) {
            this.enableCloseAd = enableCloseAd;
            return this;
        }

        public Builder setEnableNegativeFeedbackOptions(boolean enableNegativeFeedbackOptions) {
            this.enableNegativeFeedbackOptions = enableNegativeFeedbackOptions;
            return this;
        }

        public Builder setIxreLorDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public Builder setIxreLorFujiStyle(boolean fujiStyle) {
            this.fujiStyle = fujiStyle;
            return this;
        }

        public Builder setIxrelorFujiStyleToast(boolean fujiStyleToast) {
            this.fujiStyleToast = fujiStyleToast;
            return this;
        }

        public Builder setIxreLorMenuConfig(IxreLorMenuConfig menuConfig) {
            this.menuConfig = menuConfig;
            return this;
        }

        public IxreLorConfig createIxreLorConfig() {
            return new IxreLorConfig(this);
        }
    }
}
