/*
 * Creates one TextView per CapTerms item, in list order, and adds it to the flow layout. Each tag
 * is also kept in tagViews so that clear can detach its click handler. The selected state lives on
 * each TextView: a tap reads it, reports the tap, flips it and reports the new state. bind always
 * clears first, so calling it again replaces the tags and leaves every one unselected.
 */
package com.yahoo.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nex3z.flowlayout.FlowLayout;
import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in wrapping rows; a tap toggles a tag's selection. The listener hears every tap
 * (with whether the tag was selected before) and every selection change.
 */
public class TagsFlowLayout extends FlowLayout {

    public interface TagsListener {
        void onTagClicked(CapTerms.Item content, boolean alreadySelected, boolean fromUser);

        void onTagStatusChanged(CapTerms.Item content, boolean selected);
    }

    @Nullable
    private TagsListener listener;
    /**
     * Only the tags that bind made; clear drops their click listeners before removing them.
     */
    private final List<TextView> tagViews = new ArrayList<>();

    public TagsFlowLayout(Context context) {
        super(context, null);
    }

    public TagsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(@Nullable TagsListener listener) {
        this.listener = listener;
    }

    /**
     * Shows one tag per item, none selected. Null shows no tags.
     */
    public void bind(@Nullable CapTerms capTerms) {
        clear();
        if (capTerms == null) {
            return;
        }
        // 8 dp in pixels, e.g. 16 px at a density of 2.0; the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (CapTerms.Item item : capTerms.getList()) {
            TextView tag = new TextView(getContext());
            tag.setText(item.getTerm());
            tag.setPadding(padding, padding, padding, padding);
            tag.setOnClickListener(v -> toggle(tag, item));
            tagViews.add(tag);
            addView(tag);
        }
    }

    private void toggle(TextView tag, CapTerms.Item item) {
        // The state before the tap. onTagClicked gets it unchanged and onTagStatusChanged gets it
        // flipped, so for an unselected tag these are false and then true.
        boolean alreadySelected = tag.isSelected();
        if (listener != null) {
            listener.onTagClicked(item, alreadySelected, true);
        }
        tag.setSelected(!alreadySelected);
        if (listener != null) {
            listener.onTagStatusChanged(item, !alreadySelected);
        }
    }

    /**
     * Removes all tags.
     */
    public void clear() {
        for (View tag : tagViews) {
            tag.setOnClickListener(null);
        }
        tagViews.clear();
        removeAllViews();
    }
}
