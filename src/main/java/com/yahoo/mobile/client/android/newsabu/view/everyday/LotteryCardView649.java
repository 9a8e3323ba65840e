/*
 * Passes the 6/49 title and the lottery more link, shared with the 6/38 card, to InfoCardView,
 * which binds and draws the card.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Lotto 6/49 results card (widget type 105, id lottery-dynamic649).
 */
@SuppressLint("ViewConstructor")
public class LotteryCardView649 extends InfoCardView {

    public LotteryCardView649(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_lottery_649, R.string.everyday_lottery_more_url);
    }
}
