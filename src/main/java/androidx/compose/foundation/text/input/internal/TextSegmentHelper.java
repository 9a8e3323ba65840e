/*
 * Builds a clear-credential-state exception from a type and message, and casts an Object to
 * SegmentFinder, throwing ClassCastException if it is another type.
 */
package androidx.compose.foundation.text.input.internal;

import android.credentials.ClearCredentialStateException;
import android.text.SegmentFinder;

public final class TextSegmentHelper {

    public static ClearCredentialStateException createClearCredentialStateException(String type, String errorMessage) {
        return new ClearCredentialStateException(type, errorMessage);
    }

    public static SegmentFinder castToSegmentFinder(Object obj) {
        return (SegmentFinder) obj;
    }

    public static void performNoOp() {
    }
}
