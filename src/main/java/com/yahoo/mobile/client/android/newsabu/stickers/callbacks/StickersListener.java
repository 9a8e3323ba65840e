package com.yahoo.mobile.client.android.newsabu.stickers.callbacks;

import com.yahoo.mobile.client.android.newsabu.stickers.model.Sticker;

import java.util.List;

/**
 * Told when the stickers of a category have changed (on the main thread).
 */
public interface StickersListener {
    void onStickersUpdate(String categoryId, List<Sticker> stickers);
}
