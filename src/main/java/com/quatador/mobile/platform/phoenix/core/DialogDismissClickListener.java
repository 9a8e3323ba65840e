/*
 * Closes a dialog on click and, when finishActivity is set, also finishes the activity unless it
 * is already finishing.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final boolean finishActivity;
    public final Activity activity;

    public DialogDismissClickListener(Dialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The isFinishing check keeps a second click from calling finish again on an activity
        // already closing.
        if (finishActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
