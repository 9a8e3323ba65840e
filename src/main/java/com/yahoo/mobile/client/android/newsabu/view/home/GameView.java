/*
 * Shows one game as an image and a title inside a frame inflated from view_game_item. bind sets
 * the title and, when the content has an image URL, loads it with Glide after
 * ImageFetcher.forceToHttps rewrites the URL.
 */
package com.yahoo.mobile.client.android.newsabu.view.home;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.GameModuleContent;
import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * One game of the games row: its picture and its title.
 */
public class GameView extends FrameLayout {

    private final ImageView ivImage;
    private final TextView tvTitle;

    public GameView(Context context) {
        super(context);
        inflate(context, R.layout.view_game_item, this);
        ivImage = findViewById(R.id.ivImage);
        tvTitle = findViewById(R.id.tvTitle);
    }

    public void bind(GameModuleContent content) {
        tvTitle.setText(content.getTitle());
        // A null or empty URL skips the load entirely and leaves the image view as it was.
        if (content.getImageUrl() != null && !content.getImageUrl().isEmpty()) {
            Glide.with(getContext())
                    .load(ImageFetcher.forceToHttps(content.getImageUrl()))
                    .into(ivImage);
        }
    }
}
