package app.ixrelor;

import android.app.AlertDialog;
import android.view.View;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * The give-feedback button of the thank-you dialog: the dialog closes and the give-feedback flow
 * starts (call-to-action beacon, then the list of negative options).
 */
public final class GiveFeedbackClickListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final IxreLor ixreLor;
    public final AlertDialog dialog;

    public GiveFeedbackClickListener(IxreLorManager ixreLorManager, IxreLor ixreLor, AlertDialog alertDialog) {
        this.feedbackManager = ixreLorManager;
        this.ixreLor = ixreLor;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.feedbackManager.dismissWithCheck(this.dialog);
        this.feedbackManager.handleGiveFeedback(this.ixreLor);
    }
}
