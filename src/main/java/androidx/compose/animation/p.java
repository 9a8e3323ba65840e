/*
 * Mixes static float, hash, path, string and provider helpers with one stateless object. That
 * object serves as a rectangle inclusion test for text and as a color-space transfer function.
 */
package androidx.compose.animation;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.colorspace.ColorSpaceKt;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.text.TextInclusionStrategy;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class p implements DoubleFunction, TextInclusionStrategy {
    /**
     * Computes (value * multiplier + offset) * factor in float; for example 1, 2, 3, 4 gives 20.
     */
    public static float a(float value, float multiplier, float offset, float factor) {
        return (value * multiplier + offset) * factor;
    }

    /**
     * Hashes the packed color long through Color's own hash, then applies the (hash + offset) *
     * multiplier step.
     */
    public static int b(long color, int offset, int multiplier) {
        return (Color.hashCode_impl(color) + offset) * multiplier;
    }

    /**
     * Returns a fresh path whose first command moves to (x, y).
     */
    public static PathBuilder c(float x, float y) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, y);
        return builder;
    }

    public static String d(StringBuilder builder, String suffix, boolean value) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Registers the key against first + second, appended to the caller's builder, then returns a
     * new empty builder. The passed builder keeps the added text.
     */
    public static StringBuilder e(String first, String second, String key, StringBuilder builder, ConfigurableProvider provider) {
        builder.append(first);
        builder.append(second);
        provider.addAlgorithm(key, builder.toString());
        return new StringBuilder();
    }

    // Included when the first rect lies fully inside a non-empty second rect.
    @Override // androidx.compose.ui.text.TextInclusionStrategy
    public final boolean isIncluded(Rect rect, Rect rect2) {
        TextInclusionStrategy.Companion companion = TextInclusionStrategy.Companion.a;
        // Touching edges still count, because only strict overshoots exclude. A rect 0,0 to 10,10
        // is included in an identical rect, but a left edge of -1 is not.
        return (rect2.isEmpty() || rect.getLeft() < rect2.getLeft() || rect.getRight() > rect2.getRight() || rect.getTop() < rect2.getTop() || rect.getBottom() > rect2.getBottom()) ? false : true;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        ColorSpaces colorSpaces = ColorSpaces.INSTANCE;
        // absResponse applies the curve to the magnitude of d and restores its sign, so negative
        // inputs mirror positive ones.
        return ColorSpaceKt.absResponse(d, 0.9478672985781991d, 0.05213270142180095d, 0.07739938080495357d, 0.04045d, 2.4d);
    }
}
