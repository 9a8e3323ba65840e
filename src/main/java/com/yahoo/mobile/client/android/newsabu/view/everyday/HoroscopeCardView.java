/*
 * Shows the reading for the sign saved under this card's settings key, with its icon, and a video
 * row only when the card has a video. A sign is stored as an id from
 * CalcCurrentHoroscope.SIGN_NAMES. Display names come from R.array.everydayHoroscopes and icons
 * from R.array.everydayHoroscopeIcons, each at the same index, so all three must keep one order.
 * The settings methods convert between dialog index and stored id the same way. getLayoutRes runs
 * during construction before any subclass field is set, so an override must not depend on its
 * fields.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeCard;
import com.yahoo.mobile.common.util.CalcCurrentHoroscope;

import java.util.Arrays;
import java.util.List;

/**
 * Horoscope card (widget type 101): the reading of the sign chosen in the card's settings, and a
 * video of the day with a link to the channel of more videos. The layout comes from getLayoutRes,
 * inflated in the constructor, so subclasses may bring their own.
 */
@SuppressLint("ViewConstructor")
public class HoroscopeCardView extends CardView {

    private static final String SAVE_KEY = "everyday_horoscope";
    // the everyday page's default sign (EverydayCardHomeFragment.EVERYDAY_CARD_DEFAULT_HOROSCOPE)
    private static final String DEFAULT_HOROSCOPE = "aquarius";

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivHoroscopeIcon;
    private View rlVideoContent;
    private TextView tvVideoTitle;
    private View tvVideoAction;

    private HoroscopeCard horoscopeCard;
    private List<String> settingOptions;

    public HoroscopeCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
        this.context = context;
        root = inflate(context, getLayoutRes(), this);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvContent = root.findViewById(R.id.tvContent);
        ivHoroscopeIcon = root.findViewById(R.id.ivHoroscopeIcon);
        rlVideoContent = root.findViewById(R.id.rlVideoContent);
        tvVideoTitle = root.findViewById(R.id.tvVideoTitle);
        tvVideoAction = root.findViewById(R.id.tvVideoAction);
        // Click wiring is skipped for a layout without these views.
        if (rlVideoContent != null) {
            rlVideoContent.setOnClickListener(this);
        }
        if (tvVideoAction != null) {
            tvVideoAction.setOnClickListener(this);
        }
        moreUrl = "";
        shareUrl = "";
        init();
    }

    @LayoutRes
    public int getLayoutRes() {
        return R.layout.view_everyday_horoscope;
    }

    @Override
    public boolean bind(EverydayCard card) {
        if (card instanceof HoroscopeCard) {
            horoscopeCard = (HoroscopeCard) card;
            updateUI();
            return true;
        }
        return false;
    }

    @Override
    public EverydayCard getCard() {
        return horoscopeCard;
    }

    @Override
    public void updateUI() {
        if (horoscopeCard == null) {
            return;
        }
        String horoscope = loadSettings();
        // The more link searches for the sign's display name; an unknown id leaves the query
        // empty.
        moreUrl = "https://search.yahoo.com/search?p=" + getHoroscopeNameFromId(horoscope);
        // An empty or missing card URL keeps the share URL already set.
        if (horoscopeCard.getUrl() != null && !horoscopeCard.getUrl().isEmpty()) {
            shareUrl = horoscopeCard.getUrl();
        }
        tvTitle.setText(horoscopeCard.getTitle());
        tvContent.setText(horoscopeCard.getSummary());
        // An unknown saved id falls to index 0, which gives the first sign's icon.
        ivHoroscopeIcon.setImageResource(getHoroscopeIconByIndex(getHoroscopeIndex(horoscope)));
        if (horoscopeCard.getVideoContent() != null) {
            rlVideoContent.setVisibility(VISIBLE);
            tvVideoTitle.setText(horoscopeCard.getVideoContent().getTitle());
        } else {
            rlVideoContent.setVisibility(GONE);
        }
        tvVideoAction.setVisibility(horoscopeCard.getMoreChannelUuid() != null ? VISIBLE : GONE);
    }

    /**
     * The saved sign id, or the default sign when none is saved.
     */
    public String loadSettings() {
        String saved = loadSettings(getSettingsSaveKey());
        // An empty saved value means nothing was chosen, so the default sign is used.
        return saved.isEmpty() ? DEFAULT_HOROSCOPE : saved;
    }

    /**
     * The sign's display name for an id, or "" for an unknown id.
     */
    public String getHoroscopeNameFromId(@Nullable String horoscopeId) {
        int index = Arrays.asList(CalcCurrentHoroscope.SIGN_NAMES).indexOf(horoscopeId);
        // Finds the id's position in SIGN_NAMES and takes the display name at that same position
        // in the settings options.
        return index == -1 ? "" : getSettingOptions().get(index);
    }

    /**
     * The option index of a sign id, 0 for null or an unknown id.
     */
    public int getHoroscopeIndex(@Nullable String horoscopeId) {
        int index = Arrays.asList(CalcCurrentHoroscope.SIGN_NAMES).indexOf(horoscopeId);
        // An unknown id gives indexOf -1, which max turns into 0, the first sign.
        return Math.max(index, 0);
    }

    private int getHoroscopeIconByIndex(int index) {
        TypedArray icons = getResources().obtainTypedArray(R.array.everydayHoroscopeIcons);
        // Returns resource 0 when the index has no entry. The array is recycled right away, as
        // TypedArray requires.
        int icon = icons.getResourceId(index, 0);
        icons.recycle();
        return icon;
    }

    @Override
    public List<String> getSettingOptions() {
        if (settingOptions == null) {
            // Loaded once and cached. Arrays.asList wraps the array, so the list has a fixed size.
            settingOptions = Arrays.asList(getResources().getStringArray(R.array.everydayHoroscopes));
        }
        return settingOptions;
    }

    @Override
    public String getSettingsOptionId(int selectionIndex) {
        String[] ids = CalcCurrentHoroscope.SIGN_NAMES;
        // An out-of-range selection, such as -1, stores the first sign's id.
        if (selectionIndex >= 0 && selectionIndex < ids.length) {
            return ids[selectionIndex];
        }
        return ids[0];
    }

    @Override
    public String getSettingsSaveKey() {
        return SAVE_KEY;
    }

    @Override
    public int getSettingsDefaultOption() {
        // Preselects the saved sign in the dialog, or the first sign for an unknown id.
        return getHoroscopeIndex(loadSettings());
    }

    @Override
    public void initFooterIcons() {
        ivSetting.setVisibility(VISIBLE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.everyday_horoscope);
    }
}
