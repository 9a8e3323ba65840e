/*
 * Cancel listener for a handwriting gesture preview: when its CancellationSignal fires, it drops
 * the main buffer's tracked changes and highlight on the held text field state, then commits the
 * buffer as a user edit through that state's input transformation.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.CancellationSignal;

import androidx.compose.foundation.text.input.InputTransformation;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.foundation.text.input.internal.undo.TextFieldEditUndoBehavior;

public final class HandwritingUndoCancelListener implements CancellationSignal.OnCancelListener {
    public final TransformedTextFieldState transformedState;

    public HandwritingUndoCancelListener(TransformedTextFieldState transformedTextFieldState) {
        this.transformedState = transformedTextFieldState;
    }

    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        HandwritingGestureApi34 api = HandwritingGestureApi34.INSTANCE;
        TransformedTextFieldState transformedState = this.transformedState;
        TextFieldState state = transformedState.textFieldState;
        InputTransformation transformation = transformedState.inputTransformation;
        TextFieldEditUndoBehavior behavior = TextFieldEditUndoBehavior.MergeIfPossible;
        // Discard pending changes and the preview highlight, then commit as a user edit.
        state.getMainBuffer$foundation_release().getChangeTracker().clearChanges();
        state.getMainBuffer$foundation_release().clearHighlight();
        // Order matters here: changes and highlight are cleared before this commit, so the commit
        // works on the buffer without them; the true flag and the MergeIfPossible behavior are
        // passed straight through unchanged.
        TextFieldState._access$commitEditAsUser(state, transformation, true, behavior);
    }
}
