package com.yahoo.mobile.common.util;

import java.util.regex.Pattern;

/**
 * Tells a content uuid (8-4-4-4-12 hex digits, e.g. "0f8fad5b-d9cb-469f-a165-70867728950e") from an
 * alias.
 */
public final class UuidUtil {
    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    private UuidUtil() {
    }

    /** False for null or anything that is not a uuid. */
    public static boolean isUuid(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }
}
