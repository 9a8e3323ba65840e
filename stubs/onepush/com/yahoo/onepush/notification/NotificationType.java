// Stand-in for the OnePush notification SDK (com.yahoo.onepush.notification), not served by any registry.
package com.yahoo.onepush.notification;

/** How a registration's messages are delivered. */
public enum NotificationType {
    PUSH, PULL
}
