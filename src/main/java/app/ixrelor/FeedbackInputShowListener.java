package app.ixrelor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * When the free-text feedback dialog shows, its field takes the focus and the keyboard opens on it.
 */
public final class FeedbackInputShowListener implements DialogInterface.OnShowListener {
    public final EditText editText;

    public FeedbackInputShowListener(EditText editText) {
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        this.editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
