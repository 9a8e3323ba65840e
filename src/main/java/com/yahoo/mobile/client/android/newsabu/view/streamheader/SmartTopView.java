/*
 * Shows one smart-top story. bind sets the title, loads the image through the shared ImageFetcher
 * and remembers both values. isSameData then compares new values with TextUtils.equals, which
 * treats two nulls as equal.
 */
package com.yahoo.mobile.client.android.newsabu.view.streamheader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * One page of the smart-top pager: the story's image with its title over it
 * (layout view_smart_top).
 */
public class SmartTopView extends FrameLayout {

    private final ImageView ivImage;
    private final TextView tvTitle;

    private String title;
    private String imageUrl;

    public SmartTopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_smart_top, this);
        ivImage = findViewById(R.id.ivSmartTopImage);
        tvTitle = findViewById(R.id.tvSmartTopTitle);
    }

    public void bind(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
        tvTitle.setText(title);
        // A null URL clears the image, so a reused page does not keep the previous story's
        // picture; the title is still updated.
        if (imageUrl != null) {
            ImageFetcher.getInstance().displayImage(imageUrl, ivImage);
        } else {
            ivImage.setImageDrawable(null);
        }
    }

    public boolean isSameData(String title, String imageUrl) {
        return TextUtils.equals(this.title, title) && TextUtils.equals(this.imageUrl, imageUrl);
    }
}
