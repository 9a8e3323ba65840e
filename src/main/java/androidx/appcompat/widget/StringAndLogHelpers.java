package androidx.appcompat.widget;

/**
 * Shared helpers named by the sign-in and config code: string joining and warning logs.
 */
public final class StringAndLogHelpers {
    private StringAndLogHelpers() {
    }

    public static String concat(Object first, String second) {
        return first + second;
    }

    public static void logWarning(String message, String detail, String tag) {
        android.util.Log.w(tag, message + detail);
    }
}
