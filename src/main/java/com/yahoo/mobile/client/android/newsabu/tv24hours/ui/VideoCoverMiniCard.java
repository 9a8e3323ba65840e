/*
 * Finds its child views once inflation finishes. On each measure pass it sets the cover's height
 * from the card's inner width before the normal LinearLayout measuring runs. The fields are
 * assigned only in onFinishInflate, so a card built in code without the layout returns null from
 * every getter and skips the resize.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Small video card inflated from view_tv_card_mini: a category label, a 16:9 cover, then the
 * video title and its provider. Callers fill the parts through the getters.
 */
public class VideoCoverMiniCard extends LinearLayout {

    private TextView tvCategory;
    private ImageView ivCover;
    private View titleContainer;
    private TextView tvMainTitle;
    private TextView tvProvider;

    /**
     * Uses no layout of its own, so tvCategory, ivCover and the other views stay null unless
     * children are inflated into the card.
     */
    public VideoCoverMiniCard(Context context) {
        super(context);
    }

    public VideoCoverMiniCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCoverMiniCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvCategory = findViewById(R.id.tvCategory);
        ivCover = findViewById(R.id.ivCover);
        titleContainer = findViewById(R.id.title_container);
        tvMainTitle = findViewById(R.id.tvMainTitle);
        // The provider text sits in the view with id tvTitle. Callers reach it through
        // getTvProvider.
        tvProvider = findViewById(R.id.tvTitle);
    }

    /**
     * Keeps the cover at 16:9 of the width the card gives it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 340 px with 10 px padding on each side leaves 320, and 9/16 × 320 +
        // 0.5 = 180.5, which truncates to a height of 180.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Skipped before inflation and when the spec has no size, which would otherwise give a
        // cover 0 high.
        if (ivCover != null && width > 0) {
            // The cast assumes the cover's parent is a LinearLayout, because the cover's layout
            // params must be LinearLayout params.
            LayoutParams params = (LayoutParams) ivCover.getLayoutParams();
            int height = (int) (9f / 16f * width + 0.5f);
            // The params are written only when the height changes, so steady measure passes do not
            // request another layout.
            if (params.height != height) {
                params.height = height;
                ivCover.setLayoutParams(params);
            }
        }
        // Runs after the height is set, so this same pass measures the cover at its new size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView getTvCategory() {
        return tvCategory;
    }

    public ImageView getIvCover() {
        return ivCover;
    }

    public View getTitleContainer() {
        return titleContainer;
    }

    public TextView getTvMainTitle() {
        return tvMainTitle;
    }

    public TextView getTvProvider() {
        return tvProvider;
    }
}
