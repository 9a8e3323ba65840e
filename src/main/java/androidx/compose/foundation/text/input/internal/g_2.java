/*
 * Performs and previews stylus handwriting gestures on API 34 by passing them to a
 * TextInputSession, then reports the perform result to an optional IntConsumer.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.CancellationSignal;
import android.view.inputmethod.HandwritingGesture;
import android.view.inputmethod.PreviewableHandwritingGesture;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(34)
public final class g_2 {

    @NotNull
    public static final g_2 a = new g_2();

    @DoNotInline
    public final void a(@NotNull TextInputSession textInputSession, @NotNull HandwritingGesture handwritingGesture, @Nullable Executor executor, @Nullable final IntConsumer intConsumer) {
        // The session performs the gesture whether or not a consumer is waiting for the result.
        final int result = textInputSession.performHandwritingGesture(handwritingGesture);
        if (intConsumer == null) {
            return;
        }
        if (executor != null) {
            // Posts an f_2 of kind 0, which calls accept(result) on the executor's thread; without
            // an executor, the consumer is called here on the caller's thread.
            executor.execute(new f_2(intConsumer, result, 0));
        } else {
            intConsumer.accept(result);
        }
    }

    @DoNotInline
    public final boolean b(@NotNull TextInputSession textInputSession, @NotNull PreviewableHandwritingGesture previewableHandwritingGesture, @Nullable CancellationSignal cancellationSignal) {
        return textInputSession.previewHandwritingGesture(previewableHandwritingGesture, cancellationSignal);
    }
}
