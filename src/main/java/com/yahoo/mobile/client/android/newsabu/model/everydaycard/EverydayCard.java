package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A card of the everyday page: a widget with a title and the time (ts_update, in seconds) its data
 * was last updated.
 */
public abstract class EverydayCard extends WidgetItem {

    protected String title;
    protected long tsUpdate;

    protected EverydayCard(String id, String type, String url) {
        super(id, type, url);
    }

    protected EverydayCard(JSONObject json) {
        super(json);
        title = json.optString("title", null);
        tsUpdate = json.optLong("ts_update", 0L);
    }

    public String getTitle() {
        return title;
    }

    public String getFormattedDateFromTsUpdate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(tsUpdate * 1000L));
    }
}
