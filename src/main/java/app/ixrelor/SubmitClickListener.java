package app.ixrelor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * The send button of the free-text feedback dialog: the chosen option goes out with the typed text
 * as its comment (then the thank-you toast), and the dialog closes.
 */
public class SubmitClickListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final EditText editText;
    public final IxreLor ixreLor;
    public final Integer optionCode;
    public final AlertDialog dialog;

    public SubmitClickListener(IxreLorManager ixreLorManager, EditText editText, IxreLor ixreLor, Integer optionCode, AlertDialog alertDialog) {
        this.feedbackManager = ixreLorManager;
        this.editText = editText;
        this.ixreLor = ixreLor;
        this.optionCode = optionCode;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FeedbackDismissListener.submitOnce(this.feedbackManager, this.ixreLor, this.optionCode, this.editText.getText().toString());
        this.feedbackManager.dismissWithCheck(this.dialog);
    }
}
