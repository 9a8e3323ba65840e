package com.yahoo.mobile.client.android.newsabu.view;

/**
 * The article font size choice: 0 small, 1 medium, 2 large (as stored under PREFERENCE_FONT_SIZE_KEY).
 */
public final class FontSizeSelector {

    private FontSizeSelector() {
    }

    /**
     * Told the size the user picked.
     */
    public interface FontSizeListener {
        void onSelected(int fontSize);
    }
}
