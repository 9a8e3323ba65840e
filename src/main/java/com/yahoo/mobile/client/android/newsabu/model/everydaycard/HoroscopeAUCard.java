package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONObject;

/**
 * Australian horoscope card (widget type 142): a reading with a link to the full horoscope
 * ("link").
 */
public class HoroscopeAUCard extends HoroscopeCard {

    private final String link;

    public HoroscopeAUCard(JSONObject json) {
        super(json);
        link = json.optString("link", null);
    }

    @Override
    public int getWidgetType() {
        return TYPE_HOROSCOPE_AU;
    }

    public String getLink() {
        return link;
    }
}
