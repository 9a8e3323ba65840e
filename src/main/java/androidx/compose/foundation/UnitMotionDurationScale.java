/*
 * A MotionDurationScale coroutine context element whose scale factor is fixed at 1.0. Its fold,
 * get, minusKey and plus calls go to the interface's default implementations, so it combines with
 * other context elements the same way any single element does.
 */
package androidx.compose.foundation;

import androidx.compose.ui.MotionDurationScale;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnitMotionDurationScale implements MotionDurationScale {

    @NotNull
    public static final UnitMotionDurationScale INSTANCE = new UnitMotionDurationScale();

    @Override
    public final <R> R fold(R r, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return MotionDurationScale.DefaultImpls.fold(this, r, operation);
    }

    @Override
    @Nullable
    public final <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
        return MotionDurationScale.DefaultImpls.get(this, key);
    }

    @Override
    public final float getScaleFactor() {
        // A factor of 1.0 leaves animation durations unscaled, so a 300 ms animation still runs
        // for 300 ms.
        return 1.0f;
    }

    @Override
    @NotNull
    public final CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
        return MotionDurationScale.DefaultImpls.minusKey(this, key);
    }

    @Override
    @NotNull
    public final CoroutineContext plus(@NotNull CoroutineContext coroutineContext) {
        return MotionDurationScale.DefaultImpls.plus(this, coroutineContext);
    }
}
