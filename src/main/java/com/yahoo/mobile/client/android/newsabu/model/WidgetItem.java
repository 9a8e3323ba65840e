package com.yahoo.mobile.client.android.newsabu.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveScheduleWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.LiveTodayWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AirCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HkAirCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HkMarksixCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeAUCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.InfoCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.WeatherCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One widget of a widget group from the server:
 * {"id": ..., "type": "...", "widget_type": 104, "url": ..., ...}. The numeric widget type picks the
 * class. The widget's own json is kept, so a widget crosses a Parcel as its json and is parsed
 * again on the other side.
 */
public abstract class WidgetItem implements Parcelable {

    public static final int TYPE_CONTENT_LIST = 21;
    public static final int TYPE_AIR = 100;
    public static final int TYPE_HOROSCOPE = 101;
    public static final int TYPE_OIL = 102;
    public static final int TYPE_STOCK = 103;
    public static final int TYPE_WEATHER = 104;
    public static final int TYPE_LOTTERY = 105;
    public static final int TYPE_INVOICE = 107;
    public static final int TYPE_HK_MARKSIX = 108;
    public static final int TYPE_MOVIES = 109;
    public static final int TYPE_HK_AIR = 125;
    public static final int TYPE_HOROSCOPE_AU = 142;

    protected String id;
    protected String type;
    protected String url;

    @Nullable
    private String json;

    public WidgetItem() {
    }

    protected WidgetItem(String id, String type, String url) {
        this.id = id;
        this.type = type;
        this.url = url;
    }

    protected WidgetItem(JSONObject json) {
        this.json = json.toString();
        id = json.optString("id", null);
        type = json.optString("type", null);
        url = json.optString("url", null);
    }

    public abstract int getWidgetType();

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /** The widget's json as the server sent it; null for widgets made in the app. */
    @Nullable
    public String getJson() {
        return json;
    }

    /**
     * Returns null for a widget type this app does not show.
     */
    @Nullable
    public static WidgetItem newInstanceByJson(JSONObject json) {
        // shortcut rows are known by their type name
        if (ShortcutWidgetItem.TYPE.equals(json.optString("type"))) {
            return new ShortcutWidgetItem(json);
        }
        if (LiveTodayWidgetItem.TYPE.equals(json.optString("type"))) {
            return new LiveTodayWidgetItem(json);
        }
        if (LiveScheduleWidgetItem.TYPE.equals(json.optString("type"))) {
            return new LiveScheduleWidgetItem(json);
        }
        switch (json.optInt("widget_type", -1)) {
            case TYPE_CONTENT_LIST:
                return new ContentListWidgetItem(json);
            case SportsWidgetItem.WIDGET_TYPE:
                return new SportsWidgetItem(json);
            case TYPE_AIR:
                return new AirCard(json);
            case TYPE_HOROSCOPE:
                return new HoroscopeCard(json);
            case TYPE_HOROSCOPE_AU:
                return new HoroscopeAUCard(json);
            case TYPE_WEATHER:
                return new WeatherCard(json);
            case TYPE_HK_MARKSIX:
                return new HkMarksixCard(json);
            case TYPE_HK_AIR:
                return new HkAirCard(json);
            case TYPE_OIL:
            case TYPE_STOCK:
            case TYPE_LOTTERY:
            case TYPE_INVOICE:
            case TYPE_MOVIES:
                return new InfoCard(json);
            default:
                return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    /**
     * Found through each subclass as well (Parcel looks the field up by name), so every widget read
     * from json comes back as the class its json names.
     */
    public static final Parcelable.Creator<WidgetItem> CREATOR = new Parcelable.Creator<WidgetItem>() {
        @Override
        public WidgetItem createFromParcel(Parcel in) {
            String json = in.readString();
            if (json == null) {
                return null;
            }
            try {
                return newInstanceByJson(new JSONObject(json));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public WidgetItem[] newArray(int size) {
            return new WidgetItem[size];
        }
    };
}
