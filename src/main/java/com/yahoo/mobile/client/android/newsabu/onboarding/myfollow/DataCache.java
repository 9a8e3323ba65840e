/*
 * Saves a CapTerms list in SharedStore as a single string holding "id,term;" for each item, and
 * rebuilds the list from it. get splits the string into items and then fields, and rejoins pieces
 * that were split inside a term. isDataReady reports whether any data is stored. save ignores null
 * or empty input, which leaves earlier data in place.
 */
package com.yahoo.mobile.client.android.newsabu.onboarding.myfollow;

import com.yahoo.mobile.client.android.newsabu.model.content.CapTerms;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DataCache {
    private final static String FIELDS_DELIMITER = ",";
    private final static String ITEM_DELIMITER = ";";

    public static CapTerms get() {
        String data = getRawData();
        if (StringUtils.isEmpty(data)) {
            return null;
        }

        List<CapTerms.Item> list = new ArrayList<>();
        String[] items = data.split(ITEM_DELIMITER);
        for (int i = 0; i < items.length; i++) {
            // A limit of 2 splits only at the first comma, so commas inside a term stay in
            // item[1].
            String[] item = items[i].split(FIELDS_DELIMITER, 2);
            // A following piece without a field delimiter is the rest of a term that contained the
            // item delimiter.
            while (i + 1 < items.length && !items[i + 1].contains(FIELDS_DELIMITER)) {
                // Example: "1,a;b;2,c;" splits into "1,a", "b" and "2,c". The piece "b" has no
                // comma, so it is appended and the term becomes "a;b".
                item[1] += ITEM_DELIMITER + items[++i];
            }
            // Every restored item gets the fixed type "cap-term" and -1 as its last argument,
            // whatever it carried when it was saved.
            list.add(CapTerms.createItem(item[0], item[1], "cap-term", -1));
        }

        return new CapTerms(list);
    }

    private static String getRawData() {
        SharedStore store = SharedStore.getInstance();
        return store.getString("onboarding_myfollow_data", null);
    }

    public static boolean isDataReady() {
        return StringUtils.isNotEmpty(getRawData());
    }

    public static void save(CapTerms capTerms) {
        if (capTerms == null || capTerms.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (CapTerms.Item item: capTerms.getList()) {
            sb.append(item.getId());
            sb.append(FIELDS_DELIMITER);
            sb.append(item.getTerm());
            // Every item ends with the item delimiter, including the last one. String.split drops
            // the trailing empty piece when the string is read back.
            sb.append(ITEM_DELIMITER);
        }

        SharedStore.getInstance().setString("onboarding_myfollow_data", sb.toString());
    }
}
