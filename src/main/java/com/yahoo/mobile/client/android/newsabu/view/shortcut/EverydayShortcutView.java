/*
 * Renders one 88dp-wide shortcut tile with a title, a content line and an icon, all taken from a
 * ShortcutDataItem. bind first resets the content styling with clear. It then picks the content
 * text, plus its color and trend drawable, by item id, and picks the icon by item id. Last, it
 * dims and disables link items that have no URL. getContentText both returns text and restyles
 * tvContent, so it must run after clear. Weather icons depend on a numeric icon id and, for some
 * ids, on whether the device's local hour counts as daytime.
 */
package com.yahoo.mobile.client.android.newsabu.view.shortcut;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.ShortcutDataItem;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EverydayShortcutView extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivIcon;

    /**
     * Restores the default content color, removes any compound drawable, and makes the tile opaque
     * and clickable. This is needed because an earlier bind may have changed these. Colors come
     * from Context.getColor on API 23 and newer, and from Resources.getColor below that.
     */
    private void clear() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvContent.setTextColor(getContext().getColor(R.color.shortcut_content_text));
        } else {
            tvContent.setTextColor(getResources().getColor(R.color.shortcut_content_text));
        }

        tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setAlpha(1.0f);
        setClickable(true);
    }

    /**
     * Returns the content line for the item. For oil, stock and air items it also sets tvContent's
     * color, and for oil and stock its left drawable. Weather formats the caption into the
     * temperature string. Unknown ids return the caption unchanged, keeping the defaults set by
     * clear.
     */
    private String getContentText(ShortcutDataItem data) {
        int SDKVersion = Build.VERSION.SDK_INT;
        if ("weather".equals(data.getId())) {
            return String.format(getResources().getString(R.string.shortcut_temperature_text), data.getCaption());
        } else if ("oil_price".equals(data.getId())) {
            String text = data.getCaption();
            String trend = data.getAddition("trend");
            // The down color is the default. It is kept for "down" and replaced for "up",
            // "unchanged" and any other trend. With no trend at all, both color and drawable stay
            // as clear set them.
            int color = R.color.shortcut_down_text;
            if (trend != null) {
                if ("up".equalsIgnoreCase(trend)) {
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shortcut_oilup, 0, 0, 0);
                    color = R.color.shortcut_up_text;
                } else if ("down".equalsIgnoreCase(trend)) {
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shortcut_oildown, 0, 0, 0);
                } else if ("unchanged".equalsIgnoreCase(trend)) {
                    tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // For an unchanged trend, the caption is replaced with a fixed resource
                    // string.
                    text = getContext().getString(R.string.shortcut_oil_price_unchanged_text);
                    color = R.color.shortcut_content_text;
                } else {
                    color = R.color.shortcut_content_text;
                }

                if (SDKVersion >= Build.VERSION_CODES.M) {
                    tvContent.setTextColor(getContext().getColor(color));
                } else {
                    tvContent.setTextColor(getResources().getColor(color));
                }
            }

            return text;
        } else if ("stock-us".equals(data.getId()) || "stock-hk".equals(data.getId())) {
            String text = data.getCaption();
            int color = R.color.shortcut_down_text;
            // Without a trend, the caption is returned with the default styling from clear.
            // Otherwise "+" means up and "-" means down. Any other value shows the oil-price
            // "unchanged" string in the default color.
            if (data.getAddition("trend") == null) {
                return text;
            }

            if (data.getAddition("trend").equalsIgnoreCase("+")) {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shortcut_stockup, 0, 0, 0);
                color = R.color.shortcut_up_text;
            } else if (data.getAddition("trend").equalsIgnoreCase("-")) {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shortcut_stockdown, 0, 0, 0);
            } else {
                tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                text = getContext().getString(R.string.shortcut_oil_price_unchanged_text);
                color = R.color.shortcut_content_text;
            }

            if (SDKVersion >= Build.VERSION_CODES.M) {
                tvContent.setTextColor(getContext().getColor(color));
            } else {
                tvContent.setTextColor(getResources().getColor(color));
            }

            return text;
        } else if ("air_quality".equals(data.getId())
            || "hk_air_quality".equals(data.getId())) {
            // Air quality items only change the text color, and the caption is returned as is.
            if (SDKVersion >= Build.VERSION_CODES.M) {
                tvContent.setTextColor(getContext().getColor(R.color.shortcut_air_caption_text));
            } else {
                tvContent.setTextColor(getResources().getColor(R.color.shortcut_air_caption_text));
            }

            return data.getCaption();
        }

        return data.getCaption();
    }

    /**
     * Maps a numeric weather icon id to a drawable. Ids not listed, including negative ones, fall
     * to the not-available icon. Some ids choose a day or night drawable through isDayTIme,
     * evaluated at bind time, so the icon only changes when the tile is bound again. For example,
     * id 31 at 10:00 gives the clear day icon, and at 22:00 the clear night icon.
     */
    private int getWeatherResourceId(int iconId) {
        switch (iconId) {
            case 0:
            case 1:
            case 2:
                return R.drawable.ic_shortcut_thundershowers_day_night;
            case 3:
            case 4:
            case 17:
                return R.drawable.ic_shortcut_thundershowers_day_night;
            case 5:
            case 18:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 6:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 7:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 8:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 9:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 10:
                return R.drawable.ic_shortcut_rain_day_night;
            case 11:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 12:
                return R.drawable.ic_shortcut_rain_day_night;
            case 13:
            case 14:
            case 15:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 16:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 19:
            case 20:
            case 21:
            case 22:
                return isDayTIme() ? R.drawable.ic_shortcut_fog_sun_day : R.drawable.ic_shortcut_fog_moon_night;
            case 23:
            case 24:
                return isDayTIme() ? R.drawable.ic_shortcut_partly_cloudy_day : R.drawable.ic_shortcut_partly_cloudy_night;
            case 25:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 26:
                return R.drawable.ic_shortcut_loudy_day_night;
            case 27:
            case 28:
            case 29:
            case 30:
                return isDayTIme() ? R.drawable.ic_shortcut_partly_cloudy_day : R.drawable.ic_shortcut_partly_cloudy_night;
            case 31:
            case 32:
                return isDayTIme() ? R.drawable.ic_shortcut_clear_day : R.drawable.ic_shortcut_clear_night;
            case 33:
                return R.drawable.ic_shortcut_loudy_day_night;
            case 34:
                return isDayTIme() ? R.drawable.ic_shortcut_clear_day : R.drawable.ic_shortcut_clear_night;
            case 35:
                return R.drawable.ic_shortcut_thundershowers_day_night;
            case 36:
                return isDayTIme() ? R.drawable.ic_shortcut_clear_day : R.drawable.ic_shortcut_clear_night;
            case 37:
            case 38:
                return isDayTIme() ? R.drawable.ic_shortcut_rain : R.drawable.ic_shortcut_scattered_thundershowers_night;
            case 39:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 40:
                return R.drawable.ic_shortcut_rain_day_night;
            case 41:
            case 42:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 43:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 44:
                return R.drawable.ic_shortcut_n_a;
            case 45:
                return R.drawable.ic_shortcut_scattered_showers_day_night;
            case 46:
                return R.drawable.ic_shortcut_heavy_snow_day_night;
            case 47:
                return isDayTIme() ? R.drawable.ic_shortcut_rain : R.drawable.ic_shortcut_scattered_thundershowers_night;
            case 3200:
                return R.drawable.ic_shortcut_n_a;
            default:
                return R.drawable.ic_shortcut_n_a;
        }
    }

    private void init(Context context) {
        // Inflates shortcut_everyday as children of this view, so the findViewById calls below
        // must come after it.
        RelativeLayout.inflate(context, R.layout.shortcut_everyday, this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //Set Width
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, displayMetrics);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        //Set Background
        setBackgroundColor(Color.WHITE);
        // 12dp of bottom padding, e.g. 24px at density 2.0.
        int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        setPadding(0, 0, 0, bottom);
        //Set TextView content
        String temperatureText = String.format(context.getString(R.string.shortcut_temperature_text), "25");
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(temperatureText);
        //Set TextView title
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        //Set icon
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
    }

    /**
     * Uses the device's default time zone. Daytime covers hours 8 through 18, so 07:59 counts as
     * night and 18:59 as day.
     */
    private boolean isDayTIme() {
        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour > 7 && hour < 19;
    }

    /**
     * Types 1, 2 and 3 give league icons. Any other type returns 0, meaning no icon resource.
     */
    private int getSportsResourceId(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_shortcut_nba;
            case 2:
                return R.drawable.ic_shortcut_mlb;
            case 3:
                return R.drawable.ic_shortcut_cpbl;
            default:
                return 0;
        }
    }

    public EverydayShortcutView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The tag holds the item, so the parent's click handler can read it. Link items without a URL
     * are shown at 30% opacity and are not clickable, and clear undoes this on the next bind.
     */
    public void bind(final ShortcutDataItem data) {
        clear();
        setTag(data);
        tvTitle.setText(data.getLabel());
        tvContent.setText(getContentText(data));

        // Empty text, such as from a null caption, hides the content line with GONE so that it
        // takes no space.
        if (tvContent.getText() == null || tvContent.getText().length() == 0) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
        }

        setIcon(getBackgroundID(data));

        if ("link".equals(data.getType()) && data.getUrl() == null) {
            setAlpha(0.3f);
            setClickable(false);
        }
    }

    /**
     * Chooses the icon drawable by item id, and ids not in the switch return 0. For weather and
     * sports, the icon id string is parsed as an int, so a non-numeric value throws
     * NumberFormatException. A null id throws NullPointerException from the string switch.
     */
    public int getBackgroundID(ShortcutDataItem data) {
        int bg = 0;

        switch (data.getId()) {
            case "stock-us":
            case "stock-hk":
                bg = R.drawable.ic_shortcut_stock;
                break;
            case "oil_price":
                bg = R.drawable.ic_shortcut_fuel;
                break;
            case "weather":
                bg = getWeatherResourceId(Integer.parseInt(data.getIconID()));
                break;
            case "air_quality":
            case "hk_air_quality":
                bg = R.drawable.ic_shortcut_air;
                break;
            case "sports":
                bg = getSportsResourceId(Integer.parseInt(data.getIconID()));
                break;
            case "olympics_schedule":
                bg = R.drawable.ic_shortcut_olympic_calender;
                break;
            case "olympics_matches":
                bg = R.drawable.ic_shortcut_olympic_status;
                break;
            case "olympics_records":
                bg = R.drawable.ic_shortcut_olympic_score;
                break;
            case "olympics_medals":
                bg = R.drawable.ic_shortcut_olympic_badge;
                break;
        }

        return bg;
    }

    /**
     * Sets the image from a drawable resource id.
     */
    public void setIcon(int resId) {
        ivIcon.setImageResource(resId);
    }

    public EverydayShortcutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EverydayShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
