/*
 * Provides static helpers for hashing, centring, collection sizing, Compose node setup and
 * logging. It also defines a stateless object that interpolates along the linear easing curve and
 * restores MediaItem instances from a Bundle.
 */
package androidx.compose.animation;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import com.flurry.android.impl.ads.core.log.Flog;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.internal.gtm.zzqj;
import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.Logger;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class f_2 implements Interpolator, Bundleable.Creator {
    public static int a(int value, int first, int second, int third) {
        return zzqj.zzbd(value) + first + second + third;
    }

    /**
     * Long.hashCode XORs the high and low 32 bits, so 5L hashes to 5. With offset 2 and multiplier
     * 31 the result is 217.
     */
    public static int b(long value, int offset, int multiplier) {
        return (Long.hashCode(value) + offset) * multiplier;
    }

    /**
     * This is the vertical counterpart of a width-based centring step: size 100, height 40 and
     * divisor 2 give 30. A zero divisor throws ArithmeticException.
     */
    public static int c(Placeable placeable, int size, int divisor) {
        return (size - placeable.getHeight()) / divisor;
    }

    // Map capacity for the iterable's size, but never below the given minimum.
    public static int d(Iterable iterable, int defaultSize, int minimum) {
        return RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable,
                defaultSize)), minimum);
    }

    /**
     * Writes the measure policy through the first composer and the resolved locals through the
     * second. It then returns the composite-key-hash setter for the caller to apply.
     */
    public static Function2 e(ComposeUiNode.Companion companion, Composer composer, MeasurePolicy policy,
            Composer localsComposer, CompositionLocalMap locals) {
        Updater.set_impl_2(composer, policy, companion.getSetMeasurePolicy());
        Updater.set_impl_2(localsComposer, locals, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }

    /**
     * Joins prefix and suffix into the message. Note that Flog.p receives the tag before the
     * message, even though the tag is the last parameter here.
     */
    public static void f(int priority, String prefix, String suffix, String tag) {
        Flog.p(priority, tag, new StringBuilder(prefix).append(suffix).toString());
    }

    /**
     * Throwable.toString puts the class name before the message, so the logged error shows the
     * exception type even when its message is null.
     */
    public static void g(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.toString());
        Logger.e(tag, builder.toString());
    }

    /**
     * The algorithm key is the builder's existing text followed by the OID, and the builder keeps
     * that text afterwards.
     */
    public static void h(StringBuilder builder, ASN1ObjectIdentifier identifier, ConfigurableProvider provider,
            String className) {
        builder.append(identifier);
        provider.addAlgorithm(builder.toString(), className);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        return MediaItem.a(bundle);
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("linear").get(f);
    }
}
