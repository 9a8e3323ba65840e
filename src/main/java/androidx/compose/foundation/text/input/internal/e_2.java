/*
 * Performs and previews stylus handwriting gestures for a legacy text field on API 34 by
 * forwarding them to HandwritingGestureApi34. The perform result is reported the way the platform
 * asks for it: through an optional IntConsumer, run on an optional Executor. The shared instance a
 * holds no state.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.CancellationSignal;
import android.view.inputmethod.HandwritingGesture;
import android.view.inputmethod.PreviewableHandwritingGesture;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.platform.ViewConfiguration;
import androidx.compose.ui.text.input.EditCommand;

import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(34)
public final class e_2 {

    @NotNull
    public static final e_2 a = new e_2();

    @DoNotInline
    public final void a(@Nullable LegacyTextFieldState legacyTextFieldState, @Nullable TextFieldSelectionManager textFieldSelectionManager, @NotNull HandwritingGesture handwritingGesture, @Nullable ViewConfiguration viewConfiguration, @Nullable Executor executor, @Nullable final IntConsumer intConsumer, @NotNull Function1<? super EditCommand, Unit> function1) {
        // Without a text field state the gesture is reported with result code 3.
        final int result = legacyTextFieldState != null ? HandwritingGestureApi34.INSTANCE.performHandwritingGesture$foundation_release(legacyTextFieldState, handwritingGesture, textFieldSelectionManager, viewConfiguration, function1) : 3;
        // The gesture has already been applied by this point, so a null consumer still edits the
        // text; only the report of the result is skipped.
        if (intConsumer == null) {
            return;
        }
        // With an executor, the consumer runs on it, possibly later and on another thread; without
        // one, it runs here on the calling thread.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    intConsumer.accept(result);
                }
            });
        } else {
            intConsumer.accept(result);
        }
    }

    @DoNotInline
    public final boolean b(@Nullable LegacyTextFieldState legacyTextFieldState, @Nullable TextFieldSelectionManager textFieldSelectionManager, @NotNull PreviewableHandwritingGesture previewableHandwritingGesture, @Nullable CancellationSignal cancellationSignal) {
        // A preview needs a text field state; without one, nothing is previewed and false is
        // returned.
        return legacyTextFieldState != null ? HandwritingGestureApi34.INSTANCE.previewHandwritingGesture$foundation_release(legacyTextFieldState, previewableHandwritingGesture, textFieldSelectionManager, cancellationSignal) : false;
    }
}
