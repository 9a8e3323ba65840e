/*
 * Builds a vertical layout in code: a horizontal content row, with the thumbnail and then a
 * weighted text column, above a one-pixel divider. The thumbnail is a fixed 72dp high, and its
 * width comes from thumbAspect, so setThumbAspect resizes it at once. setIsDisplayTime only takes
 * effect at the next bind. bind writes the title, the publisher (with a relative publish time when
 * enabled), the thumbnail and the divider on each call, so a reused row never shows an earlier
 * content's state.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
 * A list row of a content with a thumbnail on the left (of a set aspect) and the title and
 * publisher beside it, with a divider under it. bind's style: its low two bits tell the row's place
 * in its list (0 first, 1 middle, 2 last; the last row has no divider), STYLE_THUMBNAIL (32) shows
 * the thumbnail.
 */
public class MediumRowView extends LinearLayout {

    /**
     * Keeps the low two bits of a style; for example, style 34 (32 | 2) is the last row with a
     * thumbnail.
     */
    public static final int POSITION_MASK = 3;
    public static final int POSITION_LAST = 2;
    public static final int STYLE_THUMBNAIL = 32;

    private final LinearLayout contentLayout;
    private final ImageView ivThumbnail;
    private final TextView tvTitle;
    private final TextView tvPublisher;
    private final View divider;
    /**
     * Defaults to 16:9 until setThumbAspect is called.
     */
    private float thumbAspect = 16f / 9f;
    /**
     * Off by default; only bind reads it.
     */
    private boolean isDisplayTime;
    @Nullable
    private Content content;

    public MediumRowView(Context context) {
        this(context, null);
    }

    public MediumRowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // One dimension sets both the row's top and bottom padding and the gap between the
        // thumbnail and the text.
        int padding = getResources().getDimensionPixelSize(R.dimen.medium_row_view_inner_padding);
        contentLayout.setPadding(0, padding, 0, padding);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivThumbnail = new ImageView(context);
        ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sized from the default aspect here; setThumbAspect replaces these layout params.
        contentLayout.addView(ivThumbnail, new LayoutParams(thumbWidth(), thumbHeight()));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // This left padding is the gap between the thumbnail and the text.
        texts.setPadding(padding, 0, 0, 0);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setMaxLines(3);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(tvTitle);
        tvPublisher = new TextView(context);
        tvPublisher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(tvPublisher);
        contentLayout.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        // The divider is full width and exactly one pixel high, not one dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int thumbHeight() {
        // 72dp in pixels, truncated; for example, density 2 gives 144.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    private int thumbWidth() {
        // Derived from the height; for example, a height of 144 with the 16:9 default gives 256.
        return (int) (thumbHeight() * thumbAspect);
    }

    /** The thumbnail's width over its height. */
    public void setThumbAspect(float aspect) {
        thumbAspect = aspect;
        // New params are needed because the width depends on the aspect; the change shows at the
        // next layout.
        ivThumbnail.setLayoutParams(new LayoutParams(thumbWidth(), thumbHeight()));
    }

    /** Whether the publisher line also shows how long ago the content was published. */
    public void setIsDisplayTime(boolean isDisplayTime) {
        // Already bound rows keep their text until they are bound again.
        this.isDisplayTime = isDisplayTime;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        // Replaces all four of the constructor's paddings, including the top and bottom ones.
        contentLayout.setPadding(left, top, right, bottom);
    }

    public void bind(Content content, int style) {
        this.content = content;
        tvTitle.setText(content.getTitle());
        String publisher = content.getPublisher();
        // getPublished is in seconds, hence the multiplication by 1000; zero or a negative value
        // adds no time.
        if (isDisplayTime && content.getPublished() > 0) {
            // Uses minute resolution relative to now.
            CharSequence time = DateUtils.getRelativeTimeSpanString(content.getPublished() * 1000L,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            // For example, publisher "X" gives "X · " followed by the time; with no publisher, the
            // time is shown alone.
            publisher = TextUtils.isEmpty(publisher) ? time.toString() : publisher + " · " + time;
        }
        tvPublisher.setText(publisher);
        // Hidden only when there is neither a publisher nor a time.
        tvPublisher.setVisibility(TextUtils.isEmpty(publisher) ? GONE : VISIBLE);

        String url = thumbnailUrl(content);
        // Both the style bit and a URL are needed to show the thumbnail.
        if ((style & STYLE_THUMBNAIL) != 0 && url != null) {
            ivThumbnail.setVisibility(VISIBLE);
            ImageFetcher.getInstance().displayImage(url, ivThumbnail);
        } else {
            ivThumbnail.setVisibility(GONE);
        }
        // Only position 2 hides the divider; positions 0, 1 and 3 all show it.
        divider.setVisibility((style & POSITION_MASK) == POSITION_LAST ? GONE : VISIBLE);
    }

    @Nullable
    private static String thumbnailUrl(Content content) {
        List<ImageResolution> thumbnails = content.getThumbnails();
        // Only the first thumbnail is tried before the fallback to the main image.
        if (thumbnails != null && !thumbnails.isEmpty() && thumbnails.get(0).getUrl() != null) {
            return thumbnails.get(0).getUrl();
        }
        ImageResolution main = content.getMainImage();
        // Null when neither has a URL, which makes bind hide the thumbnail.
        return main != null ? main.getUrl() : null;
    }

    @Nullable
    public Content getContent() {
        return content;
    }
}
