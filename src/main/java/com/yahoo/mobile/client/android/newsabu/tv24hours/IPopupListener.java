/*
 * Extends the dialog fragment listener with int codes: two popup types, and for each type a nested
 * group of option codes starting at zero, so the values repeat across groups.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours;

import com.yahoo.mobile.client.android.newsabu.fragment.YahooDialogFragment;

public interface IPopupListener extends YahooDialogFragment.Listener {
    public static final int TYPE_FOWLLOW = 0;
    public static final int TYPE_CHECKIN = 1;

    public interface FOLLOW {
        public static final int MY_PROFILE = 0;
        public static final int PRIVACY_SETTING = 1;
        public static final int NOTIFICATION_SETTING = 2;
    }

    public interface CHECKIN {
        public static final int MY_PROFILE = 0;
        public static final int PRIVACY_SETTING = 1;
    }
}
