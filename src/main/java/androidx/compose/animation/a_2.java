/*
 * Bundles small static helpers that add numbers, append values into strings or builders, record an
 * inspector property and throw a formatted IllegalStateException. An instance also acts as a
 * Bundleable creator and as an iteration callback for a listener set. Its field picks what the
 * creator restores: 6 delegates to DefaultTrackSelector.Parameters, and any other value delegates
 * to ColorInfo. The iteration callback casts each listener to AnalyticsListener and hands it, with
 * the flag set, to DefaultAnalyticsCollector.
 */
package androidx.compose.animation;

import android.os.Bundle;

import androidx.compose.runtime.PreconditionsKt;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.unit.Dp;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.ColorInfo;
import com.google.android.gms.internal.clearcut.zzbn;

import org.bouncycastle.crypto.CipherParameters;

public final class a_2 implements ListenerSet.IterationFinishedEvent, Bundleable.Creator {
    // Selects which type fromBundle restores.
    public final int a;

    public a_2(int a) {
        this.a = a;
    }

    /**
     * Adds the three ints to zzbn.zzt of the value using plain int arithmetic, so a large sum
     * wraps on overflow.
     */
    public static int a(int value, int first, int second, int third) {
        return zzbn.zzt(value) + first + second + third;
    }

    /**
     * Computes value * multiplier + first + second in long arithmetic; for example 3, 4, 1, 2
     * gives 15.
     */
    public static long b(long value, long multiplier, long first, long second) {
        return value * multiplier + first + second;
    }

    /**
     * Stores the value, boxed as a Dp, under name, then returns the info's properties rather than
     * the sequence argument.
     */
    public static ValueElementSequence c(float value, ValueElementSequence sequence, String name, InspectorInfo info) {
        sequence.set(name, Dp.box_impl(value));
        return info.getProperties();
    }

    public static String d(String prefix, char suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    /**
     * Appends the runtime class name of the parameters object, so a null parameters argument
     * throws NullPointerException.
     */
    public static String e(String prefix, CipherParameters parameters) {
        return prefix.concat(parameters.getClass().getName());
    }

    /**
     * Mutates the caller's builder, so that builder still holds the appended value and suffix
     * after the call.
     */
    public static String f(StringBuilder builder, float value, char suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    // Builds the message and throws an IllegalStateException with it.
    public static void g(int value, String first, String second, String third, StringBuilder builder) {
        builder.append(value);
        builder.append(first);
        builder.append(second);
        builder.append(third);
        PreconditionsKt.throwIllegalStateException(builder.toString());
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        switch (this.a) {
            case 6:
                return DefaultTrackSelector.Parameters.b(bundle);
            default:
                return ColorInfo.a(bundle);
        }
    }

    /**
     * A listener that is not an AnalyticsListener fails with ClassCastException before anything is
     * delegated.
     */
    @Override // com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.g((AnalyticsListener) obj, flagSet);
    }
}
