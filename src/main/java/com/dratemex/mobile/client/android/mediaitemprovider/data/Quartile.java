package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.Nullable;

/** How far an ad has played: none, then each quarter up to complete. */
public enum Quartile {
    NONE, FIRST, MIDPOINT, THIRD, COMPLETE;

    public String asString() {
        return Integer.toString(ordinal());
    }

    /** The quartile stored by {@link #asString()}; NONE for a missing or unknown value. */
    public static Quartile fromString(@Nullable String value) {
        try {
            return values()[Integer.parseInt(value)];
        } catch (RuntimeException e) {
            return NONE;
        }
    }
}
