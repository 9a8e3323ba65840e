/*
 * Shows an AirCard's air-quality reading for one location picked from a resource list of
 * locations, with a level, icon, tooltip, detail value and update time. The constructor inflates
 * the air layout and finds its views, then calls CardView.init to wire the footer buttons. bind
 * keeps the card and calls updateUI. updateUI turns the location name saved in SharedStore into an
 * index into the options and reads that index's AirInfo from the card. The settings methods let a
 * picker list the locations, turn a chosen index back into a stored name and preselect the
 * location now shown.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AirCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AirInfo;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;

import java.util.Arrays;
import java.util.List;

public class AirCardView extends CardView {
    private TextView tvLocation;
    private TextView tvLevel;
    private ImageView ivLevelIcon;
    private TextView tvTooltip;
    private TextView tvDetails;
    private TextView tvUpdateTime;

    /**
     * Compared by exact text with AirInfo.getLevel() in updateUI to choose the tooltip and icon; a
     * level matching none of them leaves the previous tooltip and icon unchanged.
     */
    public static final String LEVEL_BAD = "不良";
    public static final String LEVEL_WORSE = "非常不良";
    public static final String LEVEL_NICE = "普通";
    public static final String LEVEL_GOOD = "良好";
    public static final String LEVEL_TOXIC = "有害";

    private List<String> settingOptions;
    private List<String> notifyOptions;
    /**
     * Index used both into the location options and into the card's AQI entries; starts at 0 and
     * keeps its last value when the saved setting cannot be found.
     */
    private int selected = 0;
    /**
     * Stays null until bind receives an AirCard; while null, updateUI returns at once and
     * getSettingsDefaultOption falls back to 0.
     */
    private AirCard airCard = null;


    public AirCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
        init(context);
    }

    @Override
    public EverydayCard getCard() {
        return airCard;
    }

    @Override
    public boolean bind(EverydayCard everydayCard) {
        // Any other card type returns false and leaves the bound card and the views untouched.
        if (everydayCard instanceof AirCard) {
            airCard = (AirCard) everydayCard;
            updateUI();
            return true;
        }
        return false;
    }

    /**
     * Views must be looked up in root before super.init(), which reads the footer views from root;
     * the share URL set here is a default that updateUI may replace.
     */
    public void init(Context context) {
        root = inflate(context, R.layout.view_everyday_air, this);
        moreUrl =  getResources().getString(R.string.everyday_air_more_url);
        shareUrl =  getResources().getString(R.string.everyday_air_share_url);
        tvLocation = root.findViewById(R.id.tvLocation);
        ivLevelIcon = root.findViewById(R.id.ivLevelIcon);
        tvTooltip = root.findViewById(R.id.tvTooltip);
        tvLevel = root.findViewById(R.id.tvLevel);
        tvDetails = root.findViewById(R.id.tvDetails);
        tvUpdateTime = root.findViewById(R.id.tvUpdateTime);
        this.context = context;
        super.init();
    }

    @Override
    public void updateUI() {

        if (airCard == null) {
            return;
        }

        // When nothing is saved or the saved name is no longer an option, indexOf gives -1 and
        // selected keeps its old value; with options [A, B, C] and B saved, selected becomes 1.
        int newSelected = getSettingOptions().indexOf(loadSettings(getSettingsSaveKey()));

        if (newSelected != -1) {
            selected = newSelected;
        }

        //parse data:

        AirInfo airInfo = airCard.getAQI(selected);
        // getAQI can return null for the index, and then only the update time below is refreshed.
        if (airInfo != null) {
            tvLocation.setText(airInfo.getLocation());

            String level = airInfo.getLevel();
            tvLevel.setText(level);

            switch (level) {
                case LEVEL_NICE:
                    tvTooltip.setText(getResources().getString(R.string.everyday_air_tooltip_nice));
                    ivLevelIcon.setImageResource(R.drawable.ic_air_nice);
                    break;
                case LEVEL_BAD:
                    tvTooltip.setText(getResources().getString(R.string.everyday_air_tooltip_bad));
                    ivLevelIcon.setImageResource(R.drawable.ic_air_worse);
                    break;
                case LEVEL_GOOD:
                    tvTooltip.setText(getResources().getString(R.string.everyday_air_tooltip_good));
                    ivLevelIcon.setImageResource(R.drawable.ic_air_good);
                    break;
                case LEVEL_TOXIC:
                    tvTooltip.setText(getResources().getString(R.string.everyday_air_tooltip_toxic));
                    ivLevelIcon.setImageResource(R.drawable.ic_air_toxic);
                    break;
                case LEVEL_WORSE:
                    tvTooltip.setText(getResources().getString(R.string.everyday_air_tooltip_worse));
                    ivLevelIcon.setImageResource(R.drawable.ic_air_worse);
                    break;
            }

            // The detail text changes only when a value is present, so an empty value leaves the
            // text from an earlier binding showing.
            if (airInfo.getValue() != null && !airInfo.getValue().isEmpty()) {
                tvDetails.setText(String.format(getResources().getString(R.string.everyday_air_detail), airInfo.getValue()));
            }

            // Set after the level switch, so non-empty wording from the card replaces the tooltip
            // chosen by level.
            if (airInfo.getWording() != null && !airInfo.getWording().isEmpty())
                tvTooltip.setText(airInfo.getWording());

            // A non-empty card URL replaces the default share URL; a later card without a URL
            // keeps the previous one.
            if (airCard.getUrl() != null && !airCard.getUrl().isEmpty())
                shareUrl = airCard.getUrl();
        }

        // Runs even when no AirInfo was found for the selected index.
        tvUpdateTime.setText(getResources().getString(R.string.everyday_last_update_1,
                airCard.getFormattedDateFromTsUpdate("yyyy/MM/dd HH:mm")));
    }


    @Override
    public String getSettingsSaveKey() {
        return "everyday_air_location";
    }

    @Override
    public List<String> getSettingOptions() {
        // Built from resources on first use and cached; Arrays.asList returns a fixed-size list
        // backed by the array.
        if (settingOptions == null) {
            settingOptions = Arrays.asList(getResources().getStringArray(R.array.everydayAirLocations));
        }
        return settingOptions;
    }

    @Override
    public String getSettingsOptionId(int selectionIndex) {
        List<String> options = getSettingOptions();
        // Indices out of range, negative ones included, fall back to the first option.
        if (selectionIndex >= 0 && selectionIndex < options.size()) {
            return options.get(selectionIndex);
        } else {
            return options.get(0);
        }
    }

    @Override
    public int getSettingsDefaultOption() {
        // Returns the position of the shown entry's location among the options so a picker can
        // preselect it, e.g. 2 when it is the third option; returns 0 when there is no card, no
        // entry or no match.
        if (airCard != null) {
            List<String> settingOptions = getSettingOptions();
            AirInfo airInfo = airCard.getAQI(selected);
            if (airInfo != null) {
                int index = settingOptions.indexOf(airInfo.getLocation());
                if (index != -1) {
                    return index;
                }
            }
        }

        return 0;
    }

    @Override
    public void initFooterIcons() {
        // This card offers both a location setting and sharing.
        ivSetting.setVisibility(VISIBLE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.everyday_air);
    }
}
