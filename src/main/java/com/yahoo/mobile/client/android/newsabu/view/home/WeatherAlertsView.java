/*
 * Shows a vertical list of weather alert rows and passes a tapped row's alert to a
 * GroupCardView.Listener. setContents rebuilds the list with one ItemView per alert. Each row
 * stores its alert as the view tag and uses the one shared click listener, which reads that tag
 * back, so the tag and the listener are always set together. clear removes every row and nulls the
 * context that setContents passes to each new row, along with the alerts, the listener and the
 * click listener.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.WeatherAlerts;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WeatherAlertsView extends LinearLayout {

    private Context context;

    private List<WeatherAlerts.Alert> mAlerts;

    private GroupCardView.Listener listener;

    /**
     * Shared by every row. The alert comes from the tag set in setContents, so a row with no tag,
     * or a tap made before setListener, is ignored.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            WeatherAlerts.Alert alert = (WeatherAlerts.Alert) v.getTag();
            if (alert == null) {
                return;
            }

            if (listener == null) {
                return;
            }
            listener.onWeatherAlertClicked(alert.pageUrl, alert.url, alert.title, alert.summary, alert.name);
        }
    };

    /**
     * One alert row, inflated from view_weather_alert_item into this FrameLayout. The two setters
     * only write text into the inflated title and summary views.
     */
    public static class ItemView extends FrameLayout {
        private TextView tvTitle;
        private TextView tvSummary;

        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_weather_alert_item, this);

            tvTitle = findViewById(R.id.tvTitle);
            tvSummary = findViewById(R.id.tvSummary);
        }

        public void setSummary(String text) {
            tvSummary.setText(text);
        }

        public void setTitle(String text) {
            tvTitle.setText(text);
        }
    }

    public WeatherAlertsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Clears each child's tag and click listener before removing it, so a removed row keeps no
     * reference to an alert or to this view's listener. The cast expects every child to be an
     * ItemView, which holds while setContents is the only method that adds children.
     */
    private void clearItemView() {
        int count = getChildCount();
        ItemView itemView;
        for (int i = 0; i < count; i++) {
            itemView = (ItemView) getChildAt(i);
            itemView.setTag(null);
            itemView.setOnClickListener(null);
        }
        removeAllViews();
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * @param locations 地區
     * @return 以分隔符號串接的地區
     */
    private String locationToSummary(List<String> locations) {
        // Fallback separator, used only when getResources returns null.
        String separator = "、";

        Resources res = getResources();
        if (res != null) {
            separator = res.getString(R.string.home_weather_alert_separator);
        }

        // Appends each location followed by the separator, and stripEnd then trims the trailing
        // separator. For example, locations A and B with separator S build "ASBS" and return
        // "ASB". An empty list returns an empty string.
        String summary = "";
        for (String location : locations) {
            summary = summary + location + separator;
        }
        return StringUtils.stripEnd(summary, separator);
    }

    public void clear() {
        clearItemView();
        context = null;
        mAlerts = null;
        listener = null;
        itemClickListener = null;
    }

    public List<WeatherAlerts.Alert> getAlerts() {
        return mAlerts;
    }

    /**
     * 有資料的時候才更新畫面
     *
     * @param alerts 氣象警急特報
     */
    public void setContents(List<WeatherAlerts.Alert> alerts) {
        // A null list leaves the current rows and alerts unchanged, while an empty list clears all
        // rows.
        if (alerts == null) {
            return;
        }

        clearItemView();
        mAlerts = alerts;

        ItemView itemView;
        for (WeatherAlerts.Alert alert : mAlerts) {
            itemView = new ItemView(context);

            /* 標題 */
            itemView.setTitle(alert.title);

            /* 摘要：有地區時串接地區，否則使用 summary */
            if (!alert.location.isEmpty()) {
                // When the alert lists locations, the summary joins them. Otherwise the alert's
                // own summary text is shown. location must be non-null, because isEmpty is called
                // on it.
                itemView.setSummary(locationToSummary(alert.location));
            } else {
                itemView.setSummary(alert.summary);
            }

            // itemClickListener reads this tag to build the callback arguments.
            itemView.setTag(alert);
            itemView.setOnClickListener(itemClickListener);
            addView(itemView);
        }
    }

    public void setListener(GroupCardView.Listener listener) {
        this.listener = listener;
    }

    public WeatherAlertsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherAlertsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
