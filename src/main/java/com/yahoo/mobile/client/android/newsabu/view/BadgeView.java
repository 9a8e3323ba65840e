/*
 * Draws a round badge from a BadgePresent: an oval with fill and stroke, a centered icon and a "?"
 * mark. bind sizes the icon, builds the background and starts the icon load with this view as the
 * listener. The load callbacks then switch between the icon and the mark, and an empty url shows
 * the mark at once.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * A round badge: a filled circle with a rim and an icon in its middle. When the badge has no icon,
 * or the icon fails to load, a question mark stands in for it.
 */
public class BadgeView extends FrameLayout implements ImageFetcher.ImageLoadingListener {

    /**
     * What a badge shows: circle color, rim, icon and the size of the stand-in mark.
     */
    public interface BadgePresent {
        int getBackgroundColor();

        /** Width and height of the icon in pixels. */
        int[] getIconSize();

        @Nullable
        String getIconUrl();

        int getStrokeColor();

        int getStrokeWidth();

        /**
         * The size is applied in dp, so it does not follow the user's font scale.
         */
        int getUnknownTextSizeDp();
    }

    private final ImageView ivIcon;
    private final TextView tvUnknown;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ivIcon = new ImageView(context);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvUnknown = new TextView(context);
        tvUnknown.setText("?");
        tvUnknown.setTextColor(Color.WHITE);
        tvUnknown.setGravity(Gravity.CENTER);
        // Stays hidden until bind decides between the icon and the mark.
        tvUnknown.setVisibility(GONE);
        addView(tvUnknown, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bind(@NonNull BadgePresent present) {
        int[] iconSize = present.getIconSize();
        // Examples: {30, 20} gives 30x20, {24} gives 24x24, and null gives WRAP_CONTENT both ways.
        int width = iconSize != null && iconSize.length > 0 ? iconSize[0] : LayoutParams.WRAP_CONTENT;
        int height = iconSize != null && iconSize.length > 1 ? iconSize[1] : width;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(present.getBackgroundColor());
        background.setStroke(present.getStrokeWidth(), present.getStrokeColor());
        setBackground(background);

        // The circle leaves room around the icon: the badge is twice the icon's size.
        if (width > 0 && height > 0) {
            setMinimumWidth(width * 2);
            setMinimumHeight(height * 2);
        }

        // The cast holds because the constructor added the icon with FrameLayout.LayoutParams.
        LayoutParams iconParams = (LayoutParams) ivIcon.getLayoutParams();
        iconParams.width = width;
        iconParams.height = height;
        ivIcon.setLayoutParams(iconParams);

        tvUnknown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, present.getUnknownTextSizeDp());

        String url = present.getIconUrl();
        if (url == null || url.isEmpty()) {
            showUnknown(true);
        } else {
            showUnknown(false);
            ImageFetcher.getInstance().displayImage(url, ivIcon, this);
        }
    }

    private void showUnknown(boolean unknown) {
        // INVISIBLE keeps the icon's space, so the badge does not change size while the mark
        // shows. The mark uses GONE when hidden.
        ivIcon.setVisibility(unknown ? INVISIBLE : VISIBLE);
        tvUnknown.setVisibility(unknown ? VISIBLE : GONE);
    }

    @Override
    public boolean onLoadingFailed(String imageUri, View view) {
        showUnknown(true);
        // A failed load shows the mark in place of the icon.
        return true;
    }

    @Override
    public boolean onLoadingComplete(String imageUri, View view, Drawable drawable) {
        showUnknown(false);
        return false;
    }
}
