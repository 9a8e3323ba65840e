/*
 * Groups static hash-combining, string-building, composer and logging helpers with one stateless
 * object that plays three roles: an interpolator on the standard easing curve, a Bundleable
 * creator and a DRM session reference. The creator delegates to
 * DefaultTrackSelector.SelectionOverride.CREATOR. The release method forwards to the EMPTY
 * reference and holds no session of its own.
 */
package androidx.compose.animation;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateMapKt;
import androidx.compose.ui.unit.Dp;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quatador.mobile.platform.phoenix.core.AnalyticsLogger;

import java.io.IOException;
import java.util.Map;

import kotlin.KotlinNothingValueException;
import kotlin.jvm.functions.Function2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class b_2 implements Interpolator, DrmSessionManager.DrmSessionReference, Bundleable.Creator {
    /**
     * Folds a float's hash into a running hash as (hash + offset) * multiplier.
     * Float.hashCode(1.0f) is 1065353216, so with multiplier 31 the product wraps within int.
     */
    public static int b(float dp, int offset, int multiplier) {
        return (Float.hashCode(dp) + offset) * multiplier;
    }

    /**
     * Applies the same step as b to the map's hashCode, which depends on the map's entries.
     */
    public static int c(Map map, int offset, int multiplier) {
        return (map.hashCode() + offset) * multiplier;
    }

    /**
     * A null exception message is appended as the text null.
     */
    public static String d(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String e(String prefix, ASN1ObjectIdentifier identifier) {
        return new StringBuilder(prefix).append(identifier).toString();
    }

    // unsupported() always throws; the returned exception is never reached.
    public static KotlinNothingValueException f() {
        SnapshotStateMapKt.unsupported();
        return new KotlinNothingValueException();
    }

    /**
     * Updates the remembered value first, then runs apply with the block and the second value.
     */
    public static void g(int remembered, Composer composer, int applied, Function2 block) {
        composer.updateRememberedValue(remembered);
        composer.apply(applied, block);
    }

    public static void h(String first, String second) {
        // Calling getClass on the singleton throws NullPointerException if getInstance returns
        // null; the event itself is logged through the static logEvent.
        AnalyticsLogger.getInstance().getClass();
        AnalyticsLogger.logEvent(first, second);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        return DefaultTrackSelector.SelectionOverride.CREATOR.fromBundle(bundle);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Looks up the named easing curve again on every call and narrows its double result to
        // float.
        return (float) Easing.getInterpolator("standard").get(f);
    }

    @Override // com.google.android.exoplayer2.drm.DrmSessionManager.DrmSessionReference
    public final void release() {
        DrmSessionManager.DrmSessionReference.EMPTY.release();
    }
}
