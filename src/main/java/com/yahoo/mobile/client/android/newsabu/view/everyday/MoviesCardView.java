/*
 * Passes the movies title and more-link resources to InfoCardView, which does all the binding and
 * drawing.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Movies card (widget type 109).
 */
@SuppressLint("ViewConstructor")
public class MoviesCardView extends InfoCardView {

    public MoviesCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener, R.string.everyday_movies, R.string.everyday_movies_more_url);
    }
}
