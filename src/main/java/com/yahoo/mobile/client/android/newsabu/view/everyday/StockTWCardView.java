/*
 * Makes the Taiwan stock card: the info card base gets the context, the button listener and the
 * Taiwan title and more-link string resources.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Taiwan stock indexes card (widget type 103, id stock-tw).
 */
@SuppressLint("ViewConstructor")
public class StockTWCardView extends InfoCardView {

    public StockTWCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_stock_tw, R.string.everyday_stock_tw_more_url);
    }
}
