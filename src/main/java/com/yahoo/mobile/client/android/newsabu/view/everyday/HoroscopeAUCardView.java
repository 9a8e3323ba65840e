/*
 * Shows an HoroscopeAUCard's title and summary with the icon of the sign saved in settings, built
 * on HoroscopeCardView. getLayoutRes names the layout whose views init finds in root; init also
 * clears both URLs, calls super.init() and makes the content area clickable. updateUI reloads the
 * saved sign on each call, builds the more URL from its name and sets the matching icon.
 * getSettingsDefaultOption reuses the sign kept by the last updateUI.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeAUCard;

public class HoroscopeAUCardView extends HoroscopeCardView {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivHoroscopeIcon;
    /**
     * Sign id read by the last updateUI; null until a card has been shown.
     */
    private String currentHoroscope;

    private HoroscopeAUCard horoscopeCard;

    public HoroscopeAUCardView(Context context, CardView.OnButtonsClickListener listener) {
        super(context, listener);
        init(context);
    }

    /**
     * Looks up views in root, so root must already be inflated when the constructor calls this.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        tvTitle = root.findViewById(R.id.tvTitle);
        tvContent = root.findViewById(R.id.tvContent);
        ivHoroscopeIcon = root.findViewById(R.id.ivHoroscopeIcon);
        moreUrl = "";
        shareUrl = "";
        this.context = context;
        super.init();
        // Clicks on the content area reach the listener only once a card is bound, and carry root
        // as the tag rather than this card view as CardView.onClick does.
        root.findViewById(R.id.content_item_horoscope_au).setOnClickListener(v -> {
            if (horoscopeCard != null) {
                v.setTag(root);
                onButtonsClickListener.onButtonsClick(v);
            }
        });
    }

    @Override
    public boolean bind(EverydayCard card) {
        // Binding the same instance again skips the redraw; any other card type is ignored.
        if (card == horoscopeCard){
            return false;
        }else if (card instanceof HoroscopeAUCard) {
            this.horoscopeCard = (HoroscopeAUCard) card;
            updateUI();
        }
        return false;
    }

    @Override
    public EverydayCard getCard() {
        return horoscopeCard;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_everyday_au_horoscope;
    }

    @Override
    public void updateUI() {
        if (horoscopeCard == null) {
            return;
        }
        currentHoroscope = loadSettings();
        // Rebuilt on every update from the saved sign's name, so a changed setting takes effect on
        // the next updateUI.
        moreUrl = "https://search.yahoo.com/search?p=" + getHoroscopeNameFromId(currentHoroscope);
        // A sign id matching no case gives 0 from getHoroscopeIcon.
        ivHoroscopeIcon.setImageResource(getHoroscopeIcon(currentHoroscope));
        tvTitle.setText(horoscopeCard.getTitle());
        tvContent.setText(horoscopeCard.getSummary());
    }

    /**
     * Matches lower-case English sign ids exactly, so any other case or spelling returns 0.
     */
    @DrawableRes
    private int getHoroscopeIcon(String horoscopeStr) {
        switch (horoscopeStr) {
            case "aries":
                return R.drawable.ic_horoscope_aries;
            case "taurus":
                return R.drawable.ic_horoscope_taurus;
            case "gemini":
                return R.drawable.ic_horoscope_gemini;
            case "cancer":
                return R.drawable.ic_horoscope_cancer;
            case "leo":
                return R.drawable.ic_horoscope_leo;
            case "virgo":
                return R.drawable.ic_horoscope_virgo;
            case "libra":
                return R.drawable.ic_horoscope_libra;
            case "scorpio":
                return R.drawable.ic_horoscope_scorpio;
            case "sagittarius":
                return R.drawable.ic_horoscope_sagittarius;
            case "capricorn":
                return R.drawable.ic_horoscope_capricorn;
            case "aquarius":
                return R.drawable.ic_horoscope_aquarius;
            case "pisces":
                return R.drawable.ic_horoscope_pisces;
        }
        return 0;
    }

    @Override
    public int getSettingsDefaultOption() {
        // Uses the sign kept by the last updateUI, so the result reflects the setting as of that
        // call.
        return getHoroscopeIndex(currentHoroscope);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.everyday_horoscope);
    }

    @Override
    public void initFooterIcons() {
        // This card offers both a sign setting and sharing.
        ivSetting.setVisibility(VISIBLE);
        ivShare.setVisibility(VISIBLE);
    }
}
