/*
 * Weather card for the everyday page; adds nothing to WeatherCardView and passes the listener and
 * region straight to it.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.content.Context;

import androidx.annotation.NonNull;

public class EveryDayWeatherCardView extends WeatherCardView {

    public EveryDayWeatherCardView(Context context, OnButtonsClickListener listener, @NonNull String region) {
        super(context, listener, region);
    }

}
