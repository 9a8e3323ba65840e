/*
 * Passes the 6/38 title and the lottery more link, shared with the 6/49 card, to InfoCardView,
 * which binds and draws the card.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Lottery 6/38 results card (widget type 105, id lottery-dynamic638).
 */
@SuppressLint("ViewConstructor")
public class LotteryCardView638 extends InfoCardView {

    public LotteryCardView638(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_lottery_638, R.string.everyday_lottery_more_url);
    }
}
