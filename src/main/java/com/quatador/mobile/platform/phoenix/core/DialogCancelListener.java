/*
 * Responds to a dialog's cancel event by calling cancel on that same dialog.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.cancel();
    }
}
