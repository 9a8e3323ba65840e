/*
 * Passes the invoice title and more-link resources to InfoCardView, which does all the binding and
 * drawing.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Invoice lottery numbers card (widget type 107).
 */
@SuppressLint("ViewConstructor")
public class InvoiceCardView extends InfoCardView {

    public InvoiceCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_invoice, R.string.everyday_invoice_more_url);
    }
}
