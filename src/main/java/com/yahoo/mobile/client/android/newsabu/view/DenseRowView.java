/*
 * Builds a horizontal list row in code, with no layout file: a vertical text column of title,
 * summary and publisher that takes the leftover width by weight, then a square thumbnail. bind
 * fills every view from a Content and sets each view's visibility on every call, so a reused row
 * keeps nothing shown from an earlier content. The thumbnail URL comes from the first thumbnail
 * and falls back to the main image; the bound Content is kept for getContent.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.List;

/**
 * A compact list row of a content: title (and optionally summary) with the publisher under it,
 * and a small thumbnail on the right.
 */
public class DenseRowView extends LinearLayout {
    private static final int DEFAULT_TITLE_LINES = 2;

    private final TextView tvTitle;
    private final TextView tvSummary;
    private final TextView tvPublisher;
    private final ImageView ivThumbnail;
    @Nullable
    private Content content;

    public DenseRowView(Context context) {
        this(context, null);
    }

    public DenseRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same padding goes on the top, right and bottom of the text column; its left side
        // gets none.
        int padding = getResources().getDimensionPixelSize(R.dimen.dense_row_padding);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(0, padding, padding, padding);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(tvTitle);
        tvSummary = new TextView(context);
        tvSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvSummary.setMaxLines(2);
        tvSummary.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(tvSummary);
        tvPublisher = new TextView(context);
        tvPublisher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(tvPublisher);
        // Width 0 with weight 1 gives the text column all the width left after the thumbnail's
        // fixed size.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        int size = getResources().getDimensionPixelSize(R.dimen.dense_row_thumbnail_size);
        ivThumbnail = new ImageView(context);
        ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both sides use the same dimension, so the thumbnail is square.
        addView(ivThumbnail, new LayoutParams(size, size));
    }

    /**
     * titleLines is the most lines the title takes (0 for the default of two).
     */
    public void bind(Content content, int titleLines, boolean showSummary, boolean showThumbnail) {
        this.content = content;
        // For example, titleLines 0 or -1 gives two lines, and 3 gives three.
        tvTitle.setMaxLines(titleLines > 0 ? titleLines : DEFAULT_TITLE_LINES);
        tvTitle.setText(content.getTitle());
        String summary = content.getSummary();
        tvSummary.setText(summary);
        // The summary text is set even when hidden; it shows only if it was asked for and is
        // non-empty.
        tvSummary.setVisibility(showSummary && !TextUtils.isEmpty(summary) ? VISIBLE : GONE);
        tvPublisher.setText(content.getPublisher());
        tvPublisher.setVisibility(TextUtils.isEmpty(content.getPublisher()) ? GONE : VISIBLE);

        String url = thumbnailUrl(content);
        // With no URL the thumbnail stays hidden even when showThumbnail is true, and no image is
        // requested.
        if (showThumbnail && url != null) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().displayImage(url, ivThumbnail);
        } else {
            ivThumbnail.setVisibility(View.GONE);
        }
    }

    @Nullable
    private static String thumbnailUrl(Content content) {
        List<ImageResolution> thumbnails = content.getThumbnails();
        // Only the first thumbnail is tried; if it has no URL, the main image is used even when
        // later thumbnails have URLs.
        if (thumbnails != null && !thumbnails.isEmpty() && thumbnails.get(0).getUrl() != null) {
            return thumbnails.get(0).getUrl();
        }
        ImageResolution main = content.getMainImage();
        // Null when neither source has a URL, which makes bind hide the thumbnail.
        return main != null ? main.getUrl() : null;
    }

    @Nullable
    public Content getContent() {
        // Null until the first bind.
        return content;
    }
}
