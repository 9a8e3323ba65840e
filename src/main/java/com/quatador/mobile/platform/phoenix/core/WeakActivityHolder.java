/*
 * Holds an activity weakly. getActivity returns null when no reference was set or the activity has
 * been collected.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public final class WeakActivityHolder {

    public WeakReference<Activity> activityRef;

    @Nullable
    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
