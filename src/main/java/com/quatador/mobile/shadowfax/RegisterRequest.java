/*
 * Holds a single flag that the builder defaults to true, so a built request enables app
 * notifications unless enableAppNotification(false) is called.
 */
package com.quatador.mobile.shadowfax;

/** Registers the device's push token with the push channel. */
public class RegisterRequest {
    public final boolean appNotificationEnabled;

    RegisterRequest(boolean appNotificationEnabled) {
        this.appNotificationEnabled = appNotificationEnabled;
    }

    public static class Builder {
        private boolean appNotificationEnabled = true;

        public Builder enableAppNotification(boolean enabled) {
            appNotificationEnabled = enabled;
            return this;
        }

        public RegisterRequest build() {
            return new RegisterRequest(appNotificationEnabled);
        }
    }
}
