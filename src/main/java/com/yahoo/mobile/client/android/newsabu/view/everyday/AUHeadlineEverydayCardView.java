/*
 * Lists the titles of a content-list card as clickable rows under the card title. bind accepts
 * only AUHeadlineEverydayCard and redraws through updateUI. Each row gets its id from getRowId and
 * its list index as a tag, with this view as its click listener. A subclass can change what the
 * rows lead to by overriding getRowId and getTitle.
 */
package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AUHeadlineEverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;

import java.util.List;

/**
 * Today's headlines card (Australia): one row per content of the list. A row carries its position
 * (tag R.id.position) and its click goes to the card listener like the footer buttons.
 */
@SuppressLint("ViewConstructor")
public class AUHeadlineEverydayCardView extends CardView {

    private final TextView tvTitle;
    private final LinearLayout llItems;

    private AUHeadlineEverydayCard card;

    public AUHeadlineEverydayCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
        this.context = context;
        root = inflate(context, R.layout.view_everyday_au_content_list, this);
        // Both URLs stay empty until a bound card supplies one.
        moreUrl = "";
        shareUrl = "";
        tvTitle = root.findViewById(R.id.tvTitle);
        llItems = root.findViewById(R.id.llItems);
        init();
    }

    /**
     * Id of each row; the listener tells the card kinds apart by it.
     */
    @IdRes
    protected int getRowId() {
        return R.id.tvAUHeadLine;
    }

    @Override
    public boolean bind(EverydayCard everydayCard) {
        if (everydayCard instanceof AUHeadlineEverydayCard) {
            card = (AUHeadlineEverydayCard) everydayCard;
            updateUI();
            return true;
        }
        // Other card types are refused, and the current card is kept.
        return false;
    }

    @Override
    public EverydayCard getCard() {
        return card;
    }

    @Override
    public void updateUI() {
        if (card == null) {
            return;
        }
        tvTitle.setText(getTitle());
        // A card without a URL leaves the URLs as they were, either the constructor's empty ones
        // or a previous card's.
        if (card.getUrl() != null) {
            moreUrl = card.getUrl();
            shareUrl = card.getUrl();
        }
        // The rows are cleared first, so rebinding replaces them instead of adding to them.
        llItems.removeAllViews();
        List<Content> contents = card.getContentListWidgetItem().getContents();
        for (int i = 0; i < contents.size(); i++) {
            TextView row = (TextView) inflate(getContext(), R.layout.view_everyday_au_content_row, null);
            row.setId(getRowId());
            // The index lets the click handling find the matching content in the card's list.
            row.setTag(R.id.position, i);
            row.setText(contents.get(i).getTitle());
            row.setOnClickListener(this);
            llItems.addView(row);
        }
    }

    @Override
    public void initFooterIcons() {
        ivSetting.setVisibility(GONE);
        ivShare.setVisibility(VISIBLE);
    }

    @Override
    public String getTitle() {
        if (card != null && card.getTitle() != null) {
            return card.getTitle();
        }
        return getContext().getString(R.string.everyday_au_headlines);
    }
}
