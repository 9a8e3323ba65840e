/*
 * Shows one city's weather on an everyday card and lets the user pick another city from a fixed
 * list. bind accepts only a WeatherCard and fills the views through updateUI. The settings methods
 * treat the city names array and the woeid array as parallel, so one index selects both a name and
 * its id. Share and more both start at the weather more-link, and a card that brings a non-empty
 * URL replaces the share link.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.WeatherCard;
import com.yahoo.mobile.common.util.WeatherUiHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Weather card (widget type 104) of the city chosen in the card's settings; the city is stored by
 * its woeid. The date of the data is shown with the date pattern given by the caller.
 */
@SuppressLint("ViewConstructor")
public class WeatherCardView extends CardView {

    /**
     * Key for this card's saved city; getSettingsSaveKey returns it and getSettingsDefaultOption
     * reads the saved woeid back through loadSettings.
     */
    private static final String SAVE_KEY = "everyday_weather_location";

    private final String datePattern;

    private TextView tvLocation;
    private ImageView ivWeatherIcon;
    private TextView tvTemperature;
    private TextView tvRainProbability;
    private TextView tvUpdateTime;

    /**
     * Last card accepted by bind; while it is null, updateUI returns at once and getCard returns
     * null.
     */
    private WeatherCard weatherCard;
    /**
     * Built from the city names array on the first request and reused after that.
     */
    private List<String> settingOptions;

    public WeatherCardView(Context context, OnButtonsClickListener listener, @NonNull String datePattern) {
        super(context, listener);
        this.datePattern = datePattern;
        this.context = context;
        root = inflate(context, R.layout.view_everyday_weather, this);
        moreUrl = getResources().getString(R.string.everyday_weather_more_url);
        // Share falls back to the more-link until updateUI finds a non-empty URL on the card.
        shareUrl = moreUrl;
        tvLocation = root.findViewById(R.id.tvLocation);
        ivWeatherIcon = root.findViewById(R.id.ivWeatherIcon);
        tvTemperature = root.findViewById(R.id.tvTemperature);
        tvRainProbability = root.findViewById(R.id.tvRainProbability);
        tvUpdateTime = root.findViewById(R.id.tvUpdateTime);
        init();
    }

    @Override
    public boolean bind(EverydayCard card) {
        // Any other card type is refused with false, and the previously bound card stays shown.
        if (card instanceof WeatherCard) {
            weatherCard = (WeatherCard) card;
            updateUI();
            return true;
        }
        return false;
    }

    @Override
    public EverydayCard getCard() {
        return weatherCard;
    }

    @Override
    public void updateUI() {
        if (weatherCard == null) {
            return;
        }
        tvLocation.setText(weatherCard.getCity());
        ivWeatherIcon.setImageResource(WeatherUiHelper.getWeatherIconResource(getContext(), weatherCard.getCode(), true));
        tvTemperature.setText(getResources().getString(R.string.everyday_weather_temperature,
                weatherCard.getTemp(), weatherCard.getLow(), weatherCard.getHigh()));
        tvRainProbability.setText(getResources().getString(R.string.float_percentage, weatherCard.getPop()));
        tvUpdateTime.setText(getResources().getString(R.string.everyday_last_update_1,
                weatherCard.getFormattedDateFromTsUpdate(datePattern)));
        // A null or empty URL keeps the current share link, so such a card shares the last URL set
        // or the more-link.
        if (weatherCard.getUrl() != null && !weatherCard.getUrl().isEmpty()) {
            shareUrl = weatherCard.getUrl();
        }
    }

    @Override
    public List<String> getSettingOptions() {
        if (settingOptions == null) {
            settingOptions = Arrays.asList(getResources().getStringArray(R.array.everydayWeatherLocations));
        }
        return settingOptions;
    }

    @Override
    public String getSettingsOptionId(int selectionIndex) {
        // Indexes follow the city names list. An index outside the woeid array falls back to the
        // first woeid; with five ids, both 5 and -1 give woeids[0].
        String[] woeids = getResources().getStringArray(R.array.everydayWeatherLocationsWoeid);
        if (selectionIndex >= 0 && selectionIndex < woeids.length) {
            return woeids[selectionIndex];
        }
        return woeids[0];
    }

    @Override
    public String getSettingsSaveKey() {
        return SAVE_KEY;
    }

    /**
     * The saved city, else the card's city, else the first one.
     */
    @Override
    public int getSettingsDefaultOption() {
        List<String> woeids = Arrays.asList(getResources().getStringArray(R.array.everydayWeatherLocationsWoeid));
        // indexOf gives -1 when nothing is saved or the saved id is not in the list, so the card's
        // own woeid is tried next. If both miss, Math.max turns -1 into option 0.
        int index = woeids.indexOf(loadSettings(getSettingsSaveKey()));
        if (index == -1 && weatherCard != null) {
            index = woeids.indexOf(weatherCard.getWoeid());
        }
        return Math.max(index, 0);
    }

    @Override
    public void initFooterIcons() {
        ivSetting.setVisibility(VISIBLE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.everyday_weather);
    }
}
