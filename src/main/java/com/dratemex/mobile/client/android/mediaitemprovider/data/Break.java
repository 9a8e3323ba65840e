package com.dratemex.mobile.client.android.mediaitemprovider.data;

import java.util.List;

/** An ad break: the break items played together at one position. */
public interface Break<T extends BreakItem> {
    List<T> getBreakItems();

    /** Where the break plays, e.g. "preroll". */
    String getType();

    default T getBreakItem(int index) {
        return getBreakItems().get(index);
    }

    /** Whether every ad of the break that is still active has played to its end. */
    default boolean isAdGroupWatched() {
        for (T item : getBreakItems()) {
            if (!item.isDeactivated() && item.getHighestQuartileAdProgess() != Quartile.COMPLETE) {
                return false;
            }
        }
        return true;
    }
}
