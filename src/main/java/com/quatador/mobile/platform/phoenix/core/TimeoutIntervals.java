package com.quatador.mobile.platform.phoenix.core;

/**
 * App lock timeouts offered on the security screen: stored value (ms) and the radio button that shows it.
 */
public enum TimeoutIntervals {
    IMMEDIATELY(0L, R.id.phoenix_security_timeout_immediately),
    FIFTEEN_SECONDS(15_000L, R.id.phoenix_security_timeout_fifteen_seconds),
    ONE_MINUTE(60_000L, R.id.phoenix_security_timeout_one_minute),
    FIVE_MINUTES(300_000L, R.id.phoenix_security_timeout_five_minutes);

    private final long value;
    private final int viewId;

    TimeoutIntervals(long value, int viewId) {
        this.value = value;
        this.viewId = viewId;
    }

    public long value() {
        return value;
    }

    public int viewId() {
        return viewId;
    }

    /** The interval stored as {@code value}; ONE_MINUTE (the default) for an unknown value. */
    public static TimeoutIntervals get(long value) {
        for (TimeoutIntervals interval : values()) {
            if (interval.value == value) {
                return interval;
            }
        }
        return ONE_MINUTE;
    }

    /** The interval shown by radio button {@code viewId}; ONE_MINUTE for an unknown id. */
    public static TimeoutIntervals lookup(int viewId) {
        for (TimeoutIntervals interval : values()) {
            if (interval.viewId == viewId) {
                return interval;
            }
        }
        return ONE_MINUTE;
    }
}
