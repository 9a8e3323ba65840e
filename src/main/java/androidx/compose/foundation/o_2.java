/*
 * An EdgeEffect that stores one dp in pixels in a and resets b to zero whenever the effect is
 * pulled, released or absorbs a fling, before the platform handles that event.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.widget.EdgeEffect;

import androidx.compose.ui.unit.AndroidDensity_androidKt;
import androidx.compose.ui.unit.Dp;

import org.jetbrains.annotations.NotNull;

public final class o_2 extends EdgeEffect {
    public float b;
    public final float a;

    public o_2(@NotNull Context context) {
        super(context);
        // Computed once, from the context's density: at density 2.0 this stores 2.0 pixels.
        this.a = AndroidDensity_androidKt.Density(context).toPx_0680j_4(Dp.constructor_impl(1));
    }

    @Override
    public final void onAbsorb(int velocity) {
        this.b = 0.0f;
        super.onAbsorb(velocity);
    }

    @Override
    public final void onPull(float deltaDistance, float displacement) {
        this.b = 0.0f;
        super.onPull(deltaDistance, displacement);
    }

    @Override
    public final void onRelease() {
        this.b = 0.0f;
        super.onRelease();
    }

    @Override
    public final void onPull(float deltaDistance) {
        this.b = 0.0f;
        super.onPull(deltaDistance);
    }
}
