package com.quatador.mobile.analytics;

/** Settings and event vocabulary of the analytics sdk. */
public final class Config {
    private Config() {
    }

    public enum Environment { PRODUCTION, STAGING, DEVELOPMENT }

    public enum Flavor { PRODUCTION, DOGFOOD, DEVELOPMENT }

    public enum LogLevel {
        NONE, BASIC, VERBOSE;

        /** Maps a numeric sdk log level (0 none, 1 basic, 2 and up verbose). */
        public static LogLevel ysnLogLevelToLogLevel(int level) {
            return level <= 0 ? NONE : level == 1 ? BASIC : VERBOSE;
        }
    }

    public enum EventType { STANDARD, SCREEN_VIEW, TIMED_START, TIMED_END }

    public enum EventTrigger { UNCATEGORIZED, TAP, SCREEN_VIEW, SCROLL, SWIPE }

    public enum ReasonCode { USER_ANALYTICS, PERSONALIZATION, PUSH_NOTIFICATION, TELEMETRY, ALWAYS_YI13N }

    public enum EventParam { CUSTOM_PARAMS, USER_INTERACTION, EVENT_SPACE_ID, SDK_NAME, REASON_CODE, LINKED_VIEWS }
}
