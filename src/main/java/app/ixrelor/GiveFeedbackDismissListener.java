package app.ixrelor;

import android.os.Handler;

/**
 * When the give-feedback prompt goes away, its pending auto-dismiss is cancelled (as for the other
 * feedback dialogs).
 */
public final class GiveFeedbackDismissListener extends DialogDismissListener {

    public GiveFeedbackDismissListener(Handler handler, Runnable runnable) {
        super(handler, runnable);
    }
}
