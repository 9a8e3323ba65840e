/*
 * Orders accounts by display name without regard to case, placing accounts with a null display
 * name before all others; two null names compare as equal.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.Comparator;

public final class AccountNameComparator implements Comparator<IAccount> {
    @Override
    public int compare(IAccount a1, IAccount a2) {
        if (a1.getDisplayName() == null && a2.getDisplayName() != null) {
            return -1;
        } else if (a1.getDisplayName() != null && a2.getDisplayName() == null) {
            return 1;
        } else if (a1.getDisplayName() == null && a2.getDisplayName() == null) {
            return 0;
        } else {
            return a1.getDisplayName().compareToIgnoreCase(a2.getDisplayName());
        }
    }
}
