package com.yahoo.mobile.client.android.newsabu.view.everyday;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Trending videos card (Australia): the same list as the headlines card, whose rows open the video
 * player instead of the article.
 */
@SuppressLint("ViewConstructor")
public class AUTrendingVideoEverydayCardView extends AUHeadlineEverydayCardView {

    public AUTrendingVideoEverydayCardView(Context context, OnButtonsClickListener listener) {
        super(context, listener);
    }

    @Override
    protected int getRowId() {
        return R.id.clTrendingVideo;
    }

    @Override
    public String getTitle() {
        if (getCard() != null && getCard().getTitle() != null) {
            return getCard().getTitle();
        }
        return getContext().getString(R.string.everyday_au_trending_videos);
    }
}
