/*
 * Sets up the US stock card by passing the context, the button listener and the US title and
 * more-link string resources up to the info card base.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * US stock indexes card (widget type 103, id stock-us).
 */
@SuppressLint("ViewConstructor")
public class StockUSCardView extends InfoCardView {

    public StockUSCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_stock_us, R.string.everyday_stock_us_more_url);
    }
}
