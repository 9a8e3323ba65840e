package com.yahoo.mobile.client.android.newsabu.stickers.callbacks;

import com.yahoo.mobile.client.android.newsabu.stickers.model.StickerCategory;

import java.util.List;

/**
 * Told when the list of sticker categories has changed (on the main thread); after a failed first
 * load the list is empty.
 */
public interface CategoryListListener {
    void onCategoryListUpdate(List<StickerCategory> categories);
}
