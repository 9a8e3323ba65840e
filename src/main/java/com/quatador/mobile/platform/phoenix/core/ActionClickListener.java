package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.yahoo.mobile.client.android.newsabu.tabpreference.TabPreferenceSegmentFragment;
import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListYmAdViewHolder;
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder;

import kotlin.jvm.functions.Function1;

/**
 * kind picks the target type: 0 dismisses a FloatingNotification, 1 is an ad click, and any other
 * value treats the target as a TvCardViewHolder.
 * Built with an extra, actionType picks instead: 0 with an AccountInfoActivity target and its
 * Dialog as extra; other types with a Function1 target and a FixedTabViewHolder extra. A mismatch
 * throws ClassCastException on click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final int actionType;
    public final Object target;
    public final Object extra;

    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.actionType = -1;
        this.target = target;
        this.extra = null;
    }

    public ActionClickListener(Object target, Object extra, int actionType) {
        this.kind = -1;
        this.actionType = actionType;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.actionType >= 0) {
            onExtraClick(view);
            return;
        }
        switch (this.kind) {
            case 0:
                ((FloatingNotification) this.target).dismiss();
                return;
            case 1:
                NewsListYmAdViewHolder.onAdClicked((NewsListYmAdViewHolder) this.target, view);
                return;
            default:
                TvCardViewHolder.onAuthorInfoClick((TvCardViewHolder) this.target, view);
                return;
        }
    }

    private void onExtraClick(View view) {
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
