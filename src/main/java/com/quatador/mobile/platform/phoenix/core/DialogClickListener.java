/*
 * Click handler whose behaviour depends on type, with two untyped arguments cast per case. Type 0
 * dismisses a Dialog and then runs a Runnable. Any other type calls onAdvertiseWithUs on the
 * IxreLorManager listener while its weak reference still holds one, then dismisses a
 * BottomSheetDialog.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public DialogClickListener(final Object first, final Object second, final int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(final View view) {
        switch (type) {
            case 0:
                Dialog dialog = (Dialog) first;
                Runnable callback = (Runnable) second;
                dialog.dismiss();
                callback.run();
                break;
            default:
                IxreLorManager manager = (IxreLorManager) first;

                // Both checks are needed because either the reference field or the listener it
                // points to may be null.
                if (manager.listenerRef != null && manager.listenerRef.get() != null) {
                    manager.listenerRef.get().onAdvertiseWithUs();
                }

                ((BottomSheetDialog) second).dismiss();
                break;
        }
    }
}
