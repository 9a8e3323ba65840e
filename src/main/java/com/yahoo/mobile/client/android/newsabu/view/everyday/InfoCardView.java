/*
 * Binds an InfoCard to one fixed layout: a title, one text row per item, and the update time.
 * Subclasses pass a title and a more-link string resource. The constructor shows that title and
 * uses the more link as the share URL until a bound card brings its own URL.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.InfoCard;

/**
 * Base of the cards that list named values (oil, stocks, lotteries, invoice, movies): one row per
 * item of the InfoCard, and the time of the data. Subclasses give the title and the more link.
 */
@SuppressLint("ViewConstructor")
public abstract class InfoCardView extends CardView {

    private final TextView tvTitle;
    private final LinearLayout llItems;
    private final TextView tvUpdateTime;

    private InfoCard infoCard;

    protected InfoCardView(Context context, OnButtonsClickListener listener,
                           @StringRes int titleRes, @StringRes int moreUrlRes) {
        super(context, listener);
        this.context = context;
        root = inflate(context, R.layout.view_everyday_info, this);
        moreUrl = getResources().getString(moreUrlRes);
        shareUrl = moreUrl;
        tvTitle = root.findViewById(R.id.tvTitle);
        llItems = root.findViewById(R.id.llItems);
        tvUpdateTime = root.findViewById(R.id.tvUpdateTime);
        tvTitle.setText(titleRes);
        init();
    }

    @Override
    public boolean bind(EverydayCard card) {
        if (card instanceof InfoCard) {
            infoCard = (InfoCard) card;
            updateUI();
            return true;
        }
        return false;
    }

    @Override
    public EverydayCard getCard() {
        return infoCard;
    }

    @Override
    public void updateUI() {
        if (infoCard == null) {
            return;
        }
        // A card title replaces the resource title only when it is non-empty.
        if (infoCard.getTitle() != null && !infoCard.getTitle().isEmpty()) {
            tvTitle.setText(infoCard.getTitle());
        }
        // Rows are rebuilt from scratch, so a rebind does not keep old items.
        llItems.removeAllViews();
        for (InfoCard.Item item : infoCard.getItems()) {
            TextView row = new TextView(getContext());
            // Each row is R.string.everyday_info_row formatted with the item's name, then its
            // value.
            row.setText(getResources().getString(R.string.everyday_info_row, item.name, item.value));
            llItems.addView(row);
        }
        // The data time is shown as year/month/day and hours:minutes in 24-hour form.
        tvUpdateTime.setText(getResources().getString(R.string.everyday_last_update_1,
                infoCard.getFormattedDateFromTsUpdate("yyyy/MM/dd HH:mm")));
        if (infoCard.getUrl() != null && !infoCard.getUrl().isEmpty()) {
            shareUrl = infoCard.getUrl();
        }
    }

    @Override
    public void initFooterIcons() {
        // these cards have nothing to choose
        ivSetting.setVisibility(GONE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        // Reads the shown text, so it gives the bound card's title when it had one and the
        // resource title otherwise.
        return tvTitle.getText().toString();
    }
}
