package work.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemalarm.CommandHandler;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

/**
 * Helper class to schedule alarms for WorkSpecs.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AlarmScheduler {
    public final static String tag = Logger.tagWithPrefix("Alarms");

    /**
     * Schedules an alarm to be fired at the specified time to launch the provided WorkSpec.
     *
     * @param context The application {@link Context} in use
     * @param workManager {@link WorkManagerImpl} that gives access to the work database
     * @param workSpecId {@link String} identifier of the WorkSpec that should be scheduled
     * @param triggerAtMillis Time when the WorkSpec should be fired
     */
    public static void setAlarm(@NonNull Context context, @NonNull WorkManagerImpl workManager, @NonNull String workSpecId, long triggerAtMillis) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        Intent intent;
        // An existing id is reused, so the alarm keeps the request code that cancelAlarm looks up.
        if (systemIdInfo != null) {
            // Cancels first so the old alarm for this id cannot still fire alongside the new one.
            cancelAlarm(context, systemIdInfo.systemId, workSpecId);
            int i = systemIdInfo.systemId;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            intent = CommandHandler.a(context, workSpecId);
            PendingIntent service = PendingIntent.getService(context, i, intent, 201326592);
            if (alarmManager != null) {
                alarmManager.setExact(0, triggerAtMillis, service);
            }
        } else {
            // The id is stored before scheduling so a later cancel can find it. It stays stored
            // even when no alarm service is available.
            int alarmId = new IdGenerator(workDatabase).nextAlarmManagerId();
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
            intent = CommandHandler.a(context, workSpecId);
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmId, intent, 201326592);
            if (alarmManager != null) {
                alarmManager.setExact(0, triggerAtMillis, pendingIntent);
            }
        }
    }

    /**
     * Cancels an alarm associated with given {@code workSpecId} and {@code systemId}
     *
     * @param context The application {@link Context} in use
     * @param systemId identifier {@link SystemIdInfo#systemId}
     * @param workSpecId identifier of the WorkSpec whose alarm is cancelled
     */
    public static void cancelAlarm(@NonNull Context context, int systemId, @NonNull String workSpecId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        PendingIntent pendingIntent;
        lookup:
        {
            // A PendingIntent matches by request code and intent, so this intent must be built
            // exactly as in setAlarm.
            Intent intent = CommandHandler.a(context, workSpecId);
            pendingIntent = PendingIntent.getService(context, systemId, intent, 603979776);
            // With these flags getService returns null when no matching PendingIntent exists. In
            // that case, or without an alarm service, the method returns without logging.
            if (pendingIntent != null) {
                if (alarmManager != null) {
                    break lookup;
                }
            }
            return;
        }
        Logger logger = Logger.get();
        String tagValue = tag;
        StringBuilder builder = new StringBuilder();
        Throwable[] throwables = new Throwable[0];
        builder.append("Cancelling existing alarm with (workSpecId, systemId) (");
        builder.append(workSpecId);
        builder.append(", ");
        builder.append(systemId);
        builder.append(")");
        String message = builder.toString();
        logger.debug(tagValue, message, throwables);
        alarmManager.cancel(pendingIntent);
    }
}
