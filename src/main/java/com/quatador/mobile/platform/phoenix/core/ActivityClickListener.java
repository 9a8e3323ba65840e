/*
 * Click listener whose kind picks the action. 0 dismisses the Dialog target and then finishes the
 * activity as a BaseWebViewActivity. Any other value passes the activity and the String target to
 * BlockerActivity.openUrlOnClick. If the activity or target does not have the type its kind
 * expects, onClick throws ClassCastException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.mobile.client.android.abu.common.blocker.BlockerActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
    public final Object target;

    public ActivityClickListener(AppCompatActivity activity, Object target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseWebViewActivity baseWebViewActivity = (BaseWebViewActivity) this.activity;
                baseWebViewActivity.getClass();
                ((Dialog) this.target).dismiss();
                baseWebViewActivity.finish();
                return;
            default:
                BlockerActivity.openUrlOnClick((BlockerActivity) this.activity, (String) this.target, view);
                return;
        }
    }
}
