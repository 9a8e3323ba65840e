/*
 * Static helpers for lists of SapiMediaItems. One removes, in place, the items that have no id.
 * The other lists the ids in item order, which the recommendation listener uses to sort.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SapiMediaItemsListUtil {
    private SapiMediaItemsListUtil() {
    }

    /** Drops the items that name no video. */
    public static void removeInvalidSapiMediaItemsFromList(List<SapiMediaItem> items) {
        Iterator<SapiMediaItem> it = items.iterator();
        while (it.hasNext()) {
            SapiMediaItem item = it.next();
            if (item == null || TextUtils.isEmpty(item.getId())) {
                // Removal goes through the iterator, so the list must be mutable; null items and
                // items whose id is null or "" are dropped.
                it.remove();
            }
        }
    }

    /**
     * Keeps the list order, duplicates and any null ids, one entry per item.
     */
    public static List<String> getUUidListFromSapiMediaItemsList(List<SapiMediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (SapiMediaItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
