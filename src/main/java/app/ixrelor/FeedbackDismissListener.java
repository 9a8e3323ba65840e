package app.ixrelor;

import android.content.DialogInterface;

import com.quatador.mobile.ads.midemex.ixrelor.IxreLor;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * When the free-text feedback dialog goes away without being sent (back key, outside tap), the
 * chosen option still counts and goes out without a comment.
 */
public final class FeedbackDismissListener implements DialogInterface.OnDismissListener {
    public final IxreLorManager feedbackManager;
    public final IxreLor ixreLor;
    public final Integer optionCode;

    public FeedbackDismissListener(IxreLorManager ixreLorManager, IxreLor ixreLor, Integer optionCode) {
        this.feedbackManager = ixreLorManager;
        this.ixreLor = ixreLor;
        this.optionCode = optionCode;
    }

    /**
     * Sends the option once per dialog: the manager's giveFeedbackEnabled is cleared when the
     * dialog opens and set by the first send, so later sends of the same dialog are skipped.
     */
    static void submitOnce(IxreLorManager ixreLorManager, IxreLor ixreLor, Integer optionCode, String feedbackText) {
        if (ixreLorManager.giveFeedbackEnabled) {
            return;
        }
        ixreLorManager.giveFeedbackEnabled = true;
        ixreLorManager.submitFeedbackBeacon(ixreLor, optionCode, feedbackText);
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        submitOnce(this.feedbackManager, this.ixreLor, this.optionCode, "");
    }
}
