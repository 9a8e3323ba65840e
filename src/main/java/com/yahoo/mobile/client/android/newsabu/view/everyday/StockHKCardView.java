/*
 * Creates the Hong Kong stock card by passing the context, the button listener and its own title
 * and more-link string resources to the info card base.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Hong Kong stock indexes card (widget type 103, id stock-hk).
 */
@SuppressLint("ViewConstructor")
public class StockHKCardView extends InfoCardView {

    public StockHKCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_stock_hk, R.string.everyday_stock_hk_more_url);
    }
}
