/*
 * Immutable error record pairing a Category with a free-text message. getCode returns the
 * category's fixed number (IO 1, NOT_VALID_JSON 2, OTHER 3), not its ordinal, so reordering the
 * constants leaves the codes unchanged.
 */
package com.yahoo.android.yconfig;

/** An error of the remote config fetch or setup. */
public class ConfigManagerError {

    public enum Category {
        IO(1), NOT_VALID_JSON(2), OTHER(3);

        public final int code;

        Category(int code) {
            this.code = code;
        }
    }

    public final Category category;
    public final String message;

    public ConfigManagerError(Category category, String message) {
        this.category = category;
        this.message = message;
    }

    public int getCode() {
        return category.code;
    }

    @Override
    public String toString() {
        return "ConfigManagerError{" + category + ", " + message + "}";
    }
}
