/*
 * Gathers notification filters in order and freezes them. build copies the builder's list and the
 * config wraps that copy unmodifiable, so later addNotificationFilter calls don't change a built
 * config.
 */
package com.quatador.mobile.shadowfax.fcm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The filters a notification module listens with. */
public class FCMNotificationListenerConfig {
    public final List<ShadowfaxFCMNotificationFilter> filters;

    FCMNotificationListenerConfig(List<ShadowfaxFCMNotificationFilter> filters) {
        // The notification module walks this list for every message, in the order the filters were
        // added.
        this.filters = Collections.unmodifiableList(filters);
    }

    public static class Builder {
        final List<ShadowfaxFCMNotificationFilter> filters = new ArrayList<>();

        public Builder addNotificationFilter(ShadowfaxFCMNotificationFilter filter) {
            filters.add(filter);
            return this;
        }

        public FCMNotificationListenerConfig build() {
            return new FCMNotificationListenerConfig(new ArrayList<>(filters));
        }
    }
}
