/*
 * Forwards each radio-group selection change to SecurityActivity.onSelectAppLockInterval, passing
 * the checked button's id unchanged; the group itself is not read.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.widget.RadioGroup;

public final class AppLockIntervalListener implements RadioGroup.OnCheckedChangeListener {
    public final SecurityActivity activity;

    public AppLockIntervalListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        activity.onSelectAppLockInterval(checkedId);
    }
}
