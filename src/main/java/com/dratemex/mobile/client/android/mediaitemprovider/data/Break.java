package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/** An ad break: the break items played together at one position. */
public interface Break<T extends BreakItem> {
    List<T> getBreakItems();

    default T getBreakItem(int index) {
        return getBreakItems().get(index);
    }
}
