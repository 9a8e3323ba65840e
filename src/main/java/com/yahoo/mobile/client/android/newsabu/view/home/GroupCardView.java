/*
 * Builds a weather card: a WeatherPager on top and at most one second view below it, either a
 * weather alerts list or an embedded digest. setData rebuilds that second view on every call,
 * preferring alerts over a digest, and then notifies the Listener that the composite is ready. The
 * Listener combines the pager's and the digest's callbacks, so one object is handed to the pager
 * and to whichever second view is built. clear releases listeners and child views;
 * updateContentReadState refreshes read marks when a digest is shown.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.WeatherAlerts;
import com.yahoo.mobile.client.android.newsabu.model.content.WeatherComposite;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.WeatherCard;

import java.util.List;

/**
 * Weather card with an optional weather alerts or digest view below the weather pager.
 */
public class GroupCardView extends FrameLayout {
    /**
     * Extends both child listeners so the same object can be passed straight to the WeatherPager
     * and to the DigestView.
     */
    public interface Listener extends DigestView.Listener, WeatherPager.Listener {
        void onWeatherCompositeReady(WeatherComposite weatherComposite);
        void onMoreWeatherNewsClick(String deeplink);
    }

    /**
     * Paired with secondViewType so clearSecondView knows which concrete clear method to call.
     */
    private View secondView;

    private static final int SECOND_VIEW_TYPE_NONE = 0;
    private static final int SECOND_VIEW_TYPE_DIGEST = 1;
    private static final int SECOND_VIEW_TYPE_ALERT = 2;
    private int secondViewType;

    private Context context;
    private WeatherPager vpWeatherPager;
    private FrameLayout secondViewContainer;
    private LinearLayout moreNews;
    private View moreNewsSeparator;

    private WeatherComposite mWeatherComposite;
    private Listener listener;
    /**
     * Taken from the latest composite; the "more" click does nothing while it is null.
     */
    private String deeplinkToMoreWeather;

    public GroupCardView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_group_card, this);

        vpWeatherPager = findViewById(R.id.vpWeatherPager);
        secondViewContainer = findViewById(R.id.secondViewContainer);
        moreNews = findViewById(R.id.llMore);
        moreNews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && deeplinkToMoreWeather != null) {
                    listener.onMoreWeatherNewsClick(deeplinkToMoreWeather);
                }
            }
        });
        moreNewsSeparator = findViewById(R.id.vSeparator);

        secondViewType = SECOND_VIEW_TYPE_NONE;
    }

    /**
     * Only detaches the child's listeners and drops the reference; callers remove the view from
     * secondViewContainer themselves right after.
     */
    private void clearSecondView() {
        if (secondView != null) {
            if (secondViewType == SECOND_VIEW_TYPE_DIGEST) {
                ((DigestView)secondView).clear();
            } else if (secondViewType == SECOND_VIEW_TYPE_ALERT) {
                ((WeatherAlertsView)secondView).clear();
            }
            secondView = null;
        }
    }

    /**
     * New second views in setData are built from context, which is null after this.
     */
    public void clear() {
        context = null;
        listener = null;
        mWeatherComposite = null;
        vpWeatherPager.clear();
        clearSecondView();
        secondViewContainer.removeAllViews();
        moreNews.setOnClickListener(null);
    }

    public void setData(WeatherComposite weatherComposite) {
        // A null composite keeps the current card as it is.
        if (weatherComposite == null) {
            return;
        }

        this.mWeatherComposite = weatherComposite;
        WeatherCard weatherCard = mWeatherComposite.getWeatherCard();
        if ( weatherCard == null ) {
            vpWeatherPager.setVisibility(View.GONE);
        } else {
            vpWeatherPager.setWeatherCard(weatherCard, mWeatherComposite.getTyphoonAlerts());
            vpWeatherPager.setVisibility(View.VISIBLE);
        }

        // The old second view is detached and removed first, so each call builds a fresh child
        // view.
        clearSecondView();
        secondViewContainer.removeAllViews();

        deeplinkToMoreWeather = mWeatherComposite.getDeeplink();
        final WeatherAlerts alerts = mWeatherComposite.getWeatherAlerts();
        final ContentListWidgetItem digest = mWeatherComposite.getDigest();
        // Alerts take precedence; a digest is shown only when the composite has no alerts.
        if (alerts != null) {
            secondViewType = SECOND_VIEW_TYPE_ALERT;
            WeatherAlertsView alertView = new WeatherAlertsView(context);
            final List<WeatherAlerts.Alert> alertList = alerts.getAlerts();
            if (alertList != alertView.getAlerts()) {
                alertView.setContents(alertList);
            }

            // The listener is copied at build time, so a later setListener call does not reach
            // this view until the next setData.
            alertView.setListener(listener);
            secondView = alertView;

            // The separator above the "more" link is hidden only when alerts are shown.
            moreNewsSeparator.setVisibility(GONE);
        } else if (digest != null) {
            secondViewType = SECOND_VIEW_TYPE_DIGEST;
            // Passing false makes read and new titles share one color, so only the bullets mark
            // read items.
            DigestView digestView = new DigestView(context, false);
            digestView.setTitle(digest.getDisplayName());
            List<Content> contentList = digest.getContents();
            if (contentList != digestView.getContents()) {
                digestView.setContents(contentList);
            }
            // Called after setContents so the embed hide pass applies to the filled rows, leaving
            // three visible.
            digestView.setEmbedLayout();

            digestView.setListener(listener);
            secondView = digestView;
            moreNewsSeparator.setVisibility(VISIBLE);
        } else {
            secondViewType = SECOND_VIEW_TYPE_NONE;
            secondView = null;
            moreNewsSeparator.setVisibility(VISIBLE);
        }

        if (secondView != null) {
            secondViewContainer.addView(secondView);
        }

        // Notified only after the second view has been added to the container.
        if (listener != null) {
            listener.onWeatherCompositeReady(mWeatherComposite);
        }
    }

    /**
     * Only the pager receives the listener now; an existing second view keeps the one it got in
     * setData.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        vpWeatherPager.setListener(listener);
    }

    public void updateContentReadState() {
        // Refills the digest from its current list so read marks are looked up again; alerts or no
        // second view leave nothing to do.
        if (secondViewType == SECOND_VIEW_TYPE_DIGEST && secondView != null) {
            ((DigestView) secondView).setContents(((DigestView) secondView).getContents());
        }
    }
}
