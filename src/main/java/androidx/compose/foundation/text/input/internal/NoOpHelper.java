/*
 * Holds one static method with an empty body; calling it has no effect.
 */
package androidx.compose.foundation.text.input.internal;

public final class NoOpHelper {

    public static void performNoOp() {
    }
}
