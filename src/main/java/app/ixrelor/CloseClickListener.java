package app.ixrelor;

import android.app.AlertDialog;
import android.view.View;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * The close button of the free-text feedback dialog: the chosen option still counts and goes out
 * without a comment, then the dialog closes.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final IxreLor ixreLor;
    public final Integer optionCode;
    public final AlertDialog dialog;

    public CloseClickListener(IxreLorManager ixreLorManager, IxreLor ixreLor, Integer optionCode, AlertDialog alertDialog) {
        this.feedbackManager = ixreLorManager;
        this.ixreLor = ixreLor;
        this.optionCode = optionCode;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FeedbackDismissListener.submitOnce(this.feedbackManager, this.ixreLor, this.optionCode, "");
        this.feedbackManager.dismissWithCheck(this.dialog);
    }
}
