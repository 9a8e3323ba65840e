/*
 * Creates and caches EdgeEffect objects that share one color and, once a non-zero size is stored,
 * one size. The factory a() applies color b and size c to each new effect. Each of b(), c(), d()
 * and e() lazily fills one field (e, f, g and d in turn) on its first call and returns that same
 * effect on later calls. The static helpers g and f test whether an effect still has a pull
 * distance or is still running, and both return false for null.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.annotation.ColorInt;
import androidx.compose.ui.unit.IntSize;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class j {
    public final int b;

    @NotNull
    public final Context a;

    @Nullable
    public EdgeEffect d;

    @Nullable
    public EdgeEffect e;

    @Nullable
    public EdgeEffect f;

    @Nullable
    public EdgeEffect g;

    @Nullable
    public EdgeEffect h;

    @Nullable
    public EdgeEffect i;

    @Nullable
    public EdgeEffect j;

    @Nullable
    public EdgeEffect k;
    /**
     * Packed IntSize for new effects; it stays zero until something outside the constructor sets
     * it.
     */
    public long c;

    public j(@NotNull Context context, @ColorInt int color) {
        this.a = context;
        this.b = color;
        this.c = IntSize.Companion.getZero_YbymL2g();
    }

    // True when the effect exists and still has a pull distance.
    public static boolean g(EdgeEffect edgeEffect) {
        return edgeEffect != null && EdgeEffectCompat.INSTANCE.getDistanceCompat(edgeEffect) != 0.0f;
    }

    // True when the effect exists and is still running.
    public static boolean f(EdgeEffect edgeEffect) {
        return edgeEffect != null && !edgeEffect.isFinished();
    }

    public final EdgeEffect a() {
        EdgeEffect edgeEffectCreate = EdgeEffectCompat.INSTANCE.create(this.a);
        edgeEffectCreate.setColor(this.b);
        // The size is applied only when it is non-zero. With c at zero, setSize is skipped and the
        // effect keeps its default size; with c at 100 by 50, setSize(100, 50) is called. Effects
        // that are already cached are not resized here.
        if (!IntSize.equals_impl0(this.c, IntSize.Companion.getZero_YbymL2g())) {
            edgeEffectCreate.setSize(IntSize.getWidth_impl(this.c), IntSize.getHeight_impl(this.c));
        }
        return edgeEffectCreate;
    }

    @NotNull
    public final EdgeEffect b() {
        EdgeEffect edgeEffectCreateEdgeEffect = this.e;
        if (edgeEffectCreateEdgeEffect == null) {
            edgeEffectCreateEdgeEffect = a();
            this.e = edgeEffectCreateEdgeEffect;
        }
        return edgeEffectCreateEdgeEffect;
    }

    @NotNull
    public final EdgeEffect c() {
        EdgeEffect edgeEffectCreateEdgeEffect = this.f;
        if (edgeEffectCreateEdgeEffect == null) {
            edgeEffectCreateEdgeEffect = a();
            this.f = edgeEffectCreateEdgeEffect;
        }
        return edgeEffectCreateEdgeEffect;
    }

    @NotNull
    public final EdgeEffect d() {
        EdgeEffect edgeEffectCreateEdgeEffect = this.g;
        if (edgeEffectCreateEdgeEffect == null) {
            edgeEffectCreateEdgeEffect = a();
            this.g = edgeEffectCreateEdgeEffect;
        }
        return edgeEffectCreateEdgeEffect;
    }

    @NotNull
    public final EdgeEffect e() {
        EdgeEffect edgeEffectCreateEdgeEffect = this.d;
        if (edgeEffectCreateEdgeEffect == null) {
            edgeEffectCreateEdgeEffect = a();
            this.d = edgeEffectCreateEdgeEffect;
        }
        return edgeEffectCreateEdgeEffect;
    }
}
