/*
 * Builds the Australian stock card from the shared info card base; only the title and more-link
 * string resources set it apart from the other stock cards.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Australian stock indexes card (widget type 103, id stock-au).
 */
@SuppressLint("ViewConstructor")
public class StockAUCardView extends InfoCardView {

    public StockAUCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_stock_au, R.string.everyday_stock_au_more_url);
    }
}
