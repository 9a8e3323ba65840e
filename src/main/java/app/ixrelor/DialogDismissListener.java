package app.ixrelor;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * When a feedback dialog goes away (by the user or by its timer), its pending auto-dismiss is
 * cancelled so it does not run on a dialog that is already gone.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Handler timerHandler;
    public final Runnable timedDismissCheck;

    public DialogDismissListener(Handler handler, Runnable runnable) {
        this.timerHandler = handler;
        this.timedDismissCheck = runnable;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.timerHandler.removeCallbacks(this.timedDismissCheck);
    }
}
