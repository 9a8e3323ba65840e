/*
 * Orders boxed Double values in ascending order by delegating to Double.compareTo, for raw-typed
 * sorting APIs.
 */
package com.google.android.material.color.utilities;

import java.util.Comparator;

public final class DoubleAscendingComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        return ((Double) o).compareTo((Double) o2);
    }
}
