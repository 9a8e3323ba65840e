/*
 * Cancel listener that, when its CancellationSignal fires, clears the preview highlight on the
 * text field selection manager it was constructed with.
 */
package androidx.compose.foundation.text.input.internal;

import android.os.CancellationSignal;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;

public final class PreviewHighlightCancelListener implements CancellationSignal.OnCancelListener {
    public final TextFieldSelectionManager selectionManager;

    public PreviewHighlightCancelListener(TextFieldSelectionManager textFieldSelectionManager) {
        this.selectionManager = textFieldSelectionManager;
    }

    @Override // android.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        HandwritingGestureApi34 api = HandwritingGestureApi34.INSTANCE;
        TextFieldSelectionManager selectionManager = this.selectionManager;
        // The constructor accepts null, so a null manager makes cancellation do nothing instead of
        // throwing.
        if (selectionManager != null) {
            selectionManager.clearPreviewHighlight$foundation_release();
        }
    }
}
