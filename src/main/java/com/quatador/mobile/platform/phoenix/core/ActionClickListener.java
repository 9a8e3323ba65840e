package com.quatador.mobile.platform.phoenix.core;

import android.view.View;

import com.yahoo.mobile.client.android.abu.tv.newscard.viewholder.NewsListYmAdViewHolder;
import com.yahoo.mobile.client.android.abu.tv.tvstream.viewholder.TvCardViewHolder;

/**
 * kind picks the target type: 0 dismisses a FloatingNotification, 1 is an ad click, and any other
 * value treats the target as a TvCardViewHolder.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((FloatingNotification) this.target).dismiss();
                return;
            case 1:
                NewsListYmAdViewHolder.onAdClick((NewsListYmAdViewHolder) this.target, view);
                return;
            default:
                TvCardViewHolder.onAuthorInfoClick((TvCardViewHolder) this.target, view);
                return;
        }
    }
}
