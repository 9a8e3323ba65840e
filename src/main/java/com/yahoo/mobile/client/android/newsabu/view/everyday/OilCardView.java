/*
 * Builds the oil prices card by handing the caller's context and button listener, plus its title
 * and more-link string resources, to the info card base.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Oil prices card (widget type 102).
 */
@SuppressLint("ViewConstructor")
public class OilCardView extends InfoCardView {

    public OilCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_oil, R.string.everyday_oil_more_url);
    }
}
