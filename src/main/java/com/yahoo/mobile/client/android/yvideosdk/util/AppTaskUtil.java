package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.List;

/** The task an activity runs in, and leaving the app for the launcher. */
public final class AppTaskUtil {
    private AppTaskUtil() {
    }

    /** The app task whose id is activity's task id, or null when none is found. */
    @Nullable
    public static ActivityManager.AppTask getAppTask(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (tasks == null) {
            return null;
        }
        for (ActivityManager.AppTask task : tasks) {
            if (task.getTaskInfo() != null && task.getTaskInfo().taskId == activity.getTaskId()) {
                return task;
            }
        }
        return null;
    }

    /** Shows the home screen (the launcher), leaving the app's tasks as they are. */
    public static void navigateToLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
