/*
 * Builds a vertical section by hand. A title bar with a weighted title and a right-pointing arrow
 * sits above a container whose rows belong to a RowViewsHolder. setViewHolder moves that container
 * from the old holder to the new one: it detaches the previous holder, clears the rows, then
 * attaches the new holder.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ui.holders.RowViewsHolder;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;

/**
 * A titled section of the channel overview: a clickable title bar above the rows built by its
 * RowViewsHolder. Sections are separated by a divider under the title unless the caller turns
 * dividers off.
 */
public class ChannelOverviewCover extends LinearLayout {

    private final LinearLayout titleWrapper;
    private final TextView tvTitle;
    private final LinearLayout rowsContainer;
    @Nullable
    private RowViewsHolder<?> rowViewsHolder;

    public ChannelOverviewCover(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.char_coal_gray));
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_big));
        // SHOW_DIVIDER_MIDDLE draws only between children. With exactly two children, the title
        // bar and the rows container, the divider appears once, under the title.
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // The same DisplayUtils.toPixels(context, 12) value pads all four sides of the title bar.
        int padding = DisplayUtils.toPixels(context, 12);
        titleWrapper = new LinearLayout(context);
        titleWrapper.setOrientation(HORIZONTAL);
        titleWrapper.setGravity(Gravity.CENTER_VERTICAL);
        titleWrapper.setPadding(padding, padding, padding, padding);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 gives the title all space left over after the arrow, which keeps
        // the arrow at the right edge even for long titles.
        titleWrapper.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // Points right: the title opens the whole list.
        ImageView ivMore = new ImageView(context);
        ivMore.setImageResource(R.drawable.ic_dropdown);
        ivMore.setRotation(-90f);
        titleWrapper.addView(ivMore, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(titleWrapper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        rowsContainer = new LinearLayout(context);
        rowsContainer.setOrientation(VERTICAL);
        addView(rowsContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the holder's rows under the title; they follow later setTargetData calls.
     */
    public void setViewHolder(RowViewsHolder<?> holder) {
        // The old holder is detached so it stops targeting this container. Passing the holder
        // already set skips the detach and only clears and re-attaches it.
        if (rowViewsHolder != null && rowViewsHolder != holder) {
            rowViewsHolder.attachTo(null);
        }
        rowViewsHolder = holder;
        // Runs even for a null holder, which leaves the section with a title and no rows.
        rowsContainer.removeAllViews();
        if (holder != null) {
            holder.attachTo(rowsContainer);
        }
    }

    @Nullable
    public RowViewsHolder getRowViewsHolder() {
        return rowViewsHolder;
    }

    public void setTitle(@Nullable String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        CharSequence title = tvTitle.getText();
        // Returns the text as a String, or null if the TextView reports no text.
        return title != null ? title.toString() : null;
    }

    /**
     * Gives callers the title bar alone, for example to add a click listener, without the rows
     * underneath.
     */
    public View getTitleWrapper() {
        return titleWrapper;
    }
}
