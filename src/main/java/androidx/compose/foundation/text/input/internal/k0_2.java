/*
 * Holds one static method, h, whose body is empty.
 */
package androidx.compose.foundation.text.input.internal;

public final class k0_2 {
    public static void h() {
    }
}
