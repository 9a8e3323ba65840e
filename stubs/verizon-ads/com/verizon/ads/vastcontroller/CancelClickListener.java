// Stand-in for the shrinker-merged click listener com.verizon.ads.vastcontroller.CancelClickListener (used by the ad feedback sheet's cancel button): closes the dialog.
package com.verizon.ads.vastcontroller;

import android.app.Dialog;
import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public CancelClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
