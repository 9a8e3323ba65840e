/*
 * Collects static layout, arithmetic and string helpers with one stateless object that serves four
 * callback roles. It is an interpolator on the decelerate easing curve and a Bundleable creator
 * that delegates to HeartRating. It is also a Task continuation that delegates to
 * FcmBroadcastProcessor, and a dismiss-button listener that calls FujiToastUtils.dismissToast.
 */
package androidx.compose.animation;

import android.os.Bundle;

import androidx.compose.ui.layout.Placeable;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.yahoo.mobile.client.android.abu.common.utils.FujiToastUtils;
import com.yahoo.widget.FujiSuperToastBuilder;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class e_2 implements Interpolator, Bundleable.Creator, Continuation, FujiSuperToastBuilder.IDismissButtonPressedListener {
    /**
     * Gives the centring offset (size - width) / divisor: size 100, width 40 and divisor 2 give
     * 30. Integer division truncates, and a zero divisor throws ArithmeticException.
     */
    public static int a(Placeable placeable, int size, int divisor) {
        return (size - placeable.getWidth()) / divisor;
    }

    /**
     * Computes (value * multiplier + offset) * factor in long arithmetic; for example 2, 3, 1, 31
     * gives 217.
     */
    public static long b(long value, long multiplier, long offset, long factor) {
        return (value * multiplier + offset) * factor;
    }

    /**
     * The capacity only presizes the builder; the result is the three strings joined in order.
     */
    public static String c(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String d(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Appends the text and then the int to the caller's builder, which stays modified.
     */
    public static String e(StringBuilder builder, String text, int value) {
        builder.append(text);
        builder.append(value);
        return builder.toString();
    }

    public static String f(StringBuilder builder, boolean value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Registers the key-to-value mapping on the provider before starting a fresh builder that
     * holds the start text.
     */
    public static StringBuilder g(ConfigurableProvider provider, String key, String value, String start) {
        provider.addAlgorithm(key, value);
        return new StringBuilder(start);
    }

    @Override // com.yahoo.widget.FujiSuperToastBuilder.IDismissButtonPressedListener
    public final void dismissPressed() {
        FujiToastUtils.dismissToast();
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        return HeartRating.b(bundle);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("decelerate").get(f);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        return FcmBroadcastProcessor.d(task);
    }
}
