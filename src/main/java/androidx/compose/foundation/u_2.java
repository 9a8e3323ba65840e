/*
 * Gathers unrelated small behaviours in one class. As an Interpolator it follows the named
 * anticipate easing curve. As an image-loading EventListener.Factory it always supplies
 * EventListener.NONE. As a Bundleable.Creator, its kind a picks which media type to rebuild from a
 * Bundle. The static helpers build strings, maps and proto field descriptors, register two EC
 * algorithms, and close a composable node.
 */
package androidx.compose.foundation;

import android.os.Bundle;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

import coil.EventListener;
import coil.request.ImageRequest;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.gms.internal.measurement.zzjj;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

import org.bouncycastle.jcajce.provider.asymmetric.EC;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class u_2 implements Interpolator, EventListener.Factory, Bundleable.Creator {
    public final int a;

    public u_2(int i) {
        this.a = i;
    }

    public static int a(int value, int first, int second) {
        return zzjj.zzA(value) + first + second;
    }

    public static FieldDescriptor b(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    @Override
    public final EventListener create(ImageRequest imageRequest) {
        return EventListener.NONE;
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        switch (this.a) {
            case 7:
                return MediaItem.ClippingConfiguration.CREATOR.fromBundle(bundle);
            default:
                return TrackSelectionOverride.CREATOR.fromBundle(bundle);
        }
    }

    @Override
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("anticipate").get(f);
    }

    public static String c(Exception exception, String prefix) {
        return new StringBuilder(prefix).append(exception).toString();
    }

    /**
     * Returns the builder rather than a String so callers can keep appending; for example,
     * "size=", 1024 and " bytes" give size=1024 bytes.
     */
    public static StringBuilder d(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder e(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static HashMap f(String key, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(key, value);
        return hashMap;
    }

    public static Map g(String firstKey, String firstClassName, String secondKey, String secondClassName, ConfigurableProvider configurableProvider) {
        // Both algorithms are registered with the one attributes map read from EC's static field,
        // and that same map is returned.
        Map generalEcAttributes = (Map) hidden(EC.class, "generalEcAttributes", null);
        configurableProvider.addAlgorithm(firstKey, firstClassName, generalEcAttributes);
        configurableProvider.addAlgorithm(secondKey, secondClassName, generalEcAttributes);
        return generalEcAttributes;
    }

    public static void h(long color, String suffix, StringBuilder sb) {
        // The color is a packed long, so its text comes from Color's static toString-impl method,
        // which takes that long.
        sb.append(hidden(Color.class, "toString-impl", color));
        sb.append(suffix);
    }

    public static void i(Composer composer, int value, Function2 function) {
        // endNode is called only after function returns, so an exception thrown from function
        // skips it.
        function.invoke(composer, value);
        composer.endNode();
    }

    /** Reaches a library member Java source can't name (private field, or a Kotlin value-class function). */
    private static Object hidden(Class<?> owner, String name, Object arg) {
        try {
            // A null argument means a static field read: getDeclaredField finds fields declared on
            // owner itself, private ones included, and get(null) reads the static value.
            if (arg == null) {
                java.lang.reflect.Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(null);
            }
            // Otherwise a public static method taking one long is called; invoke unboxes the Long
            // argument, so the color from h reaches toString-impl as a long.
            return owner.getMethod(name, long.class).invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
