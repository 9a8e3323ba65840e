// Stand-in for the shrinker-merged helper androidx.compose.foundation.layout.u_2 (not in the compose jars): c(s) starts a StringBuilder with s.
package androidx.compose.foundation.layout;

public final class u_2 {
    private u_2() {
    }

    public static StringBuilder c(String s) {
        return new StringBuilder(s);
    }
}
