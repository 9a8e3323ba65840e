/*
 * Handles two kinds of broadcast for reminders. An "action_remind" intent carries "uuid" and
 * "type" extras: the reminder they name is looked up through ReminderHelper, a notification is
 * posted with its title and uuid, and the helper is asked for the next reminder. A boot-completed
 * or time-changed broadcast holds a partial wake lock while a background runnable calls the
 * helper's sync methods, and releases the lock when they return.
 */
package com.yahoo.mobile.client.android.newsabu.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.yahoo.mobile.client.android.newsabu.notification.NotificationUtils;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;

public class ReminderReceiver extends BroadcastReceiver {
    private final static String TAG = ReminderReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        // The literal is the receiver of equals, so an intent with a null action falls through to
        // the next check instead of throwing.
        if ("action_remind".equals(action)) {
            final String uuid = intent.getStringExtra("uuid");
            final String type = intent.getStringExtra("type");
            final ReminderHelper.Info reminderInfo = ReminderHelper.getInstance(context).getInfo(type, uuid);
            // When no reminder matches the type and uuid, nothing is posted and updateNextReminder
            // is not called.
            if (reminderInfo != null) {
                NotificationUtils.sendNotification(context, "tv_reminder",
                        reminderInfo.getTitle(), reminderInfo.getUuid());
                ReminderHelper.getInstance(context).updateNextReminder();
            }
        } else if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)
                || android.content.Intent.ACTION_TIME_CHANGED.equals(action)) {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The sync work moves off the main thread and continues after onReceive returns, so
            // the wake lock keeps the CPU awake until that work calls release below.
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "reminder_init");
            wakeLock.acquire();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    final ReminderHelper reminderHelper =  ReminderHelper.getInstance(context);
                    // The captured action selects the work: after boot, syncReminderElapse and
                    // then updateNextReminder run; after a time change, only syncReminderCurrent
                    // runs.
                    if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                        reminderHelper.syncReminderElapse();
                        reminderHelper.updateNextReminder();
                    } else {
                        reminderHelper.syncReminderCurrent();
                    }
                    wakeLock.release();
                }
            });
        }
    }
}
