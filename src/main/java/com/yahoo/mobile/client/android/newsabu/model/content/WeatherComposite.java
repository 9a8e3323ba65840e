package com.yahoo.mobile.client.android.newsabu.model.content;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.everydaycard.WeatherCard;

import org.json.JSONObject;

/**
 * What the weather group card shows: the weather ("weather", a weather card), typhoon warnings
 * ("typhoon_alerts"), other weather warnings ("weather_alerts"), weather news ("digest", a content
 * list) and the link to more weather news ("deeplink"). Each part may be missing.
 */
public class WeatherComposite {

    @Nullable
    private final WeatherCard weatherCard;
    @Nullable
    private final TyphoonAlerts typhoonAlerts;
    @Nullable
    private final WeatherAlerts weatherAlerts;
    @Nullable
    private final ContentListWidgetItem digest;
    @Nullable
    private final String deeplink;

    public WeatherComposite(JSONObject json) {
        JSONObject weather = json.optJSONObject("weather");
        weatherCard = weather != null ? new WeatherCard(weather) : null;
        JSONObject typhoon = json.optJSONObject("typhoon_alerts");
        typhoonAlerts = typhoon != null ? new TyphoonAlerts(typhoon) : null;
        JSONObject alerts = json.optJSONObject("weather_alerts");
        weatherAlerts = alerts != null ? new WeatherAlerts(alerts) : null;
        JSONObject digestJson = json.optJSONObject("digest");
        digest = digestJson != null ? new ContentListWidgetItem(digestJson) : null;
        deeplink = json.optString("deeplink", null);
    }

    @Nullable
    public WeatherCard getWeatherCard() {
        return weatherCard;
    }

    @Nullable
    public TyphoonAlerts getTyphoonAlerts() {
        return typhoonAlerts;
    }

    @Nullable
    public WeatherAlerts getWeatherAlerts() {
        return weatherAlerts;
    }

    @Nullable
    public ContentListWidgetItem getDigest() {
        return digest;
    }

    @Nullable
    public String getDeeplink() {
        return deeplink;
    }
}
