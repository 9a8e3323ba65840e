package com.yahoo.mobile.common.util;

import com.yahoo.mobile.client.android.abu.tv.newscard.StreamStyleSettings;
import com.yahoo.mobile.client.android.newsabu.R;

/**
 * The stream's card or list style, kept by {@link StreamStyleSettings}.
 */
public final class StreamStyleManager {

    /** StreamHeaderLayout.STYLE_CARD. */
    private static final int STYLE_CARD = 1;

    private StreamStyleManager() {
    }

    public static boolean isOpenCardView() {
        return StreamStyleSettings.INSTANCE.getStreamStyle() == StreamStyleSettings.StreamStyle.CARD;
    }

    /** The style given as a StreamHeaderLayout style. */
    public static boolean isOpenCardView(int style) {
        return style == STYLE_CARD;
    }

    /** Takes the id of the chosen style menu item. */
    public static void setStyleByUserChange(int menuItemId) {
        StreamStyleSettings.INSTANCE.setStreamStyle(menuItemId == R.id.menu_item_stream_style_card
                ? StreamStyleSettings.StreamStyle.CARD : StreamStyleSettings.StreamStyle.LIST);
    }
}
