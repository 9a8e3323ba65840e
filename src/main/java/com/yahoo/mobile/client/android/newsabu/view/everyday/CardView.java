/*
 * Abstract base for the everyday cards: a LinearLayout holding the footer buttons, the more and
 * share URLs and a shared click listener, plus default settings hooks. Each subclass inflates its
 * layout into root and then calls init(), which finds the footer views, makes this view their
 * click handler, lets the subclass set icon visibility and pads root. A footer click reaches the
 * listener with this card view stored as the clicked view's tag. Settings are stored as strings in
 * SharedStore under each subclass's key.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Base view for everyday page card
 */
public abstract class CardView extends LinearLayout implements View.OnClickListener,
        EverydayCardViewSettingsInterface {

    public ImageView ivShare;
    public ImageView ivSetting;
    private View vMore;
    /**
     * Set by subclasses, usually from resources, and read through getMoreUrl and getShareUrl.
     */
    public String moreUrl, shareUrl;
    public View root;
    public Context context;
    public OnButtonsClickListener onButtonsClickListener;

    public CardView(Context context, OnButtonsClickListener listener) {
        super(context);
        onButtonsClickListener = listener;
    }

    public abstract boolean bind(EverydayCard card);

    public abstract EverydayCard getCard();

    public abstract void updateUI();

    public abstract void initFooterIcons();

    public abstract String getTitle();

    public String getMoreUrl() {
        return moreUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean onMoreClicked() {
        return false;
    }

    /**
     * Requires root to be set; ivSetting and ivShare must exist in the layout, while vMore may be
     * absent.
     */
    public void init() {
        vMore = root.findViewById(R.id.vMore);
        ivShare = root.findViewById(R.id.ivShare);
        ivSetting = root.findViewById(R.id.ivSetting);

        if (vMore != null) vMore.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivShare.setOnClickListener(this);

        initFooterIcons();

        final int padding = getResources().getDimensionPixelSize(R.dimen.everyday_card_parent_padding);
        // Top padding is zero, so the card joins the view above it.
        root.setPadding(padding, 0, padding, padding);
    }

    @Override
    public void onClick(View view) {
        if (onButtonsClickListener != null) {
            // The tag lets the listener tell from the View alone which card was clicked.
            view.setTag(this);
            onButtonsClickListener.onButtonsClick(view);
        }
    }

    /**
     * Returns false without saving when SharedStore has no instance.
     */
    public boolean saveSettings(String key, String value) {
        SharedStore ss = SharedStore.getInstance();
        if (ss != null) {
            ss.setString(key, value);
            return true;
        }
        return false;
    }

    public String loadSettings(String key) {
        SharedStore ss = SharedStore.getInstance();
        if (ss != null) {
            // Gives "" both when a key was never saved and when SharedStore has no instance.
            return ss.getString(key, "");
        }
        return "";
    }

    /**
     * Defaults for cards without settings: no options, empty id and key, index 0.
     */
    public List<String> getSettingOptions() {
        return new ArrayList<>();
    }

    @Override
    public String getSettingsOptionId(int selectionIndex) {
        return "";
    }

    @Override
    public String getSettingsSaveKey() {
        return "";
    }

    @Override
    public int getSettingsDefaultOption() {
        return 0;
    }

    public interface OnButtonsClickListener {
        void onButtonsClick(View view);
    }
}
