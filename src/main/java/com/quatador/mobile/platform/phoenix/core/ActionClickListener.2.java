package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment;

import kotlin.jvm.functions.Function1;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Type 0: target is an AccountInfoActivity and extra its Dialog. Other types: target is a
     * Function1 and extra a FixedTabViewHolder. A mismatch throws ClassCastException on click.
     */
    public final int actionType;
    public final Object target;
    public final Object extra;

    public ActionClickListener(Object target, Object extra, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object extra = this.extra;
        Object target = this.target;
        switch (this.actionType) {
            case 0:
                Activity activity = (AccountInfoActivity) target;
                ((Dialog) extra).dismiss();
                activity.finish();
                return;
            default:
                TabPreferenceSegmentFragment.FixedTabViewHolder.invokeCardClick((Function1) target, (TabPreferenceSegmentFragment.FixedTabViewHolder) extra, view);
                return;
        }
    }
}
