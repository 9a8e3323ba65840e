package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Registered by {@link AuthManager}: keeps the resumed activity in {@link #activityTracker} and lets the
 * notification handler show an account-key notification that arrived while the app was not in front.
 */
public final class ActivityLifecycleDetector implements Application.ActivityLifecycleCallbacks {

    /** Shows a pending sign-in notification, if any, once an activity of the app is resumed. */
    public interface NotificationHandler {
        void showPendingNotification(@NonNull android.content.Context applicationContext);
    }

    public WeakActivityHolder activityTracker;
    public NotificationHandler notificationHandler;

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (activityTracker != null) {
            activityTracker.activityRef = new WeakReference<>(activity);
        }
        if (notificationHandler != null) {
            notificationHandler.showPendingNotification(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activityTracker != null && activityTracker.getActivity() == activity) {
            activityTracker.activityRef = null;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
