/*
 * Shows an HkAirCard's air reading for one location, using the same air layout and location list
 * as AirCardView but its own save key. The constructor inflates the layout, finds its views and
 * calls CardView.init; bind keeps the card and calls updateUI. updateUI maps the saved location
 * name to an index, reads that entry from the card's getAqhi list after a bounds check, fills the
 * text views and chooses a face icon from the entry's levelHigh text. A non-empty card URL
 * replaces the default share URL.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HkAirCard;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HkAirCardView extends CardView {
    private List<String> settingOptions;
    private TextView tvLocation;
    private TextView tvLevel;
    private ImageView ivLevelIcon;
    private TextView tvTooltip;
    private TextView tvDetails;
    private TextView tvUpdateTime;
    private HkAirCard hkAirCard = null;
    /**
     * Index into both the location options and the getAqhi list; starts at 0 and keeps its value
     * when the saved name is not an option.
     */
    private int selected = 0;

    public HkAirCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
        init(context);
    }

    @Override
    public EverydayCard getCard() {
        return hkAirCard;
    }

    @Override
    public boolean bind(EverydayCard everydayCard) {
        if (everydayCard instanceof HkAirCard) {
            hkAirCard = (HkAirCard) everydayCard;
            updateUI();
            return true;
        }
        return false;
    }

    public void init(Context context) {
        root = inflate(context, R.layout.view_everyday_air, this);
        moreUrl = getResources().getString(R.string.everyday_air_more_url);
        shareUrl = getResources().getString(R.string.everyday_air_share_url);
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
        if (hkAirCard == null) {
            return;
        }

        int newSelected = getSettingOptions().indexOf(loadSettings(getSettingsSaveKey()));
        // indexOf gives -1 for a missing or unknown saved name, which keeps the previous
        // selection.
        if (newSelected >= 0) {
            selected = newSelected;
        }

        //parse data:
        List<HkAirCard.AirInfo> aqhis = hkAirCard.getAqhi();
        // When the list is null or shorter than the index, e.g. 3 entries with selected 5, the
        // location fields keep their earlier values and only the time and share URL change.
        if (aqhis != null && selected < aqhis.size()) {
            HkAirCard.AirInfo airInfo = aqhis.get(selected);
            tvLocation.setText(airInfo.location);
            tvTooltip.setText(airInfo.wording);
            tvLevel.setText(airInfo.level);
            // A null or empty value clears the detail text, so a value from an earlier binding is
            // not left showing.
            if (StringUtils.isEmpty(airInfo.value)) {
                tvDetails.setText(null);
            } else {
                tvDetails.setText(getResources().getString(R.string.everyday_air_detail, airInfo.value));
            }

            // 0 means the level text had no icon; the drawable is cleared rather than passing 0 to
            // setImageResource.
            final int iconRes = getFaceIconByLevelHigh(airInfo.levelHigh);
            if (iconRes == 0) {
                ivLevelIcon.setImageDrawable(null);
            } else {
                ivLevelIcon.setImageResource(iconRes);
            }
        }

        // The label resource and the formatted time are joined by string concatenation, not
        // formatted into the resource.
        tvUpdateTime.setText(getResources().getString(R.string.everyday_last_update_2)
                + hkAirCard.getFormattedDateFromTsUpdate("yyyy/MM/dd HH:mm"));
        if (StringUtils.isNotEmpty(hkAirCard.getUrl())) {
            shareUrl = hkAirCard.getUrl();
        }
    }


    @Override
    public String getSettingsSaveKey() {
        return "everyday_hk_air_location";
    }

    @Override
    public List<String> getSettingOptions() {
        if (settingOptions == null) {
            settingOptions = Arrays.asList(getResources().getStringArray(R.array.everydayAirLocations));
        }
        return settingOptions;
    }

    @Override
    public String getSettingsOptionId(int selectionIndex) {
        List<String> options = getSettingOptions();
        if (selectionIndex >= 0 && selectionIndex < options.size()) {
            return options.get(selectionIndex);
        } else {
            return options.get(0);
        }
    }

    @Override
    public int getSettingsDefaultOption() {
        if (hkAirCard != null) {
            List<String> settingOptions = getSettingOptions();
            List<HkAirCard.AirInfo> aqhis = hkAirCard.getAqhi();
            // Same bounds check as updateUI, so an index past the end of the list gives the
            // default 0.
            HkAirCard.AirInfo airInfo = aqhis != null && selected < aqhis.size() ? aqhis.get(selected) : null;
            if (airInfo != null) {
                int index = settingOptions.indexOf(airInfo.location);
                if (index != -1) {
                    return index;
                }
            }
        }

        return 0;
    }


    /**
     * Picks the face icon from the levelHigh text; the last two named values share the toxic icon
     * and any other text returns 0.
     */
    @DrawableRes
    private static int getFaceIconByLevelHigh(String altValue) {
        switch (altValue) {
            case "低":          return R.drawable.ic_air_good;
            case "中":          return R.drawable.ic_air_nice;
            case "高":          return R.drawable.ic_air_worse;
            case "甚高":
            case "嚴重":        return R.drawable.ic_air_toxic;
            default:            return 0;
        }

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
