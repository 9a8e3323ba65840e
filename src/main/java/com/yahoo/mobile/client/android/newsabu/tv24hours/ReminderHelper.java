/*
 * Keeps reminders in a content provider and arms at most one exact wake-up alarm, for the nearest
 * reminder, delivered to ReminderReceiver. Each row stores a wall-clock time ("current") and an
 * elapsed-realtime time ("elapsed_time"), and the two sync methods rebuild one from the other.
 * addReminder and removeReminder run in order on a background HandlerThread. They write the
 * provider, then under lock compare with nextReminderInfo, the reminder whose alarm is armed, and
 * re-arm as needed before notifying listeners on the main thread. updateNextReminder disables past
 * rows and re-arms the nearest one from scratch.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.provider.ReminderProvider;
import com.yahoo.mobile.client.android.newsabu.receivers.ReminderReceiver;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderHelper {
    /**
     * Built by the first getInstance call; later calls return it regardless of the context they
     * pass.
     */
    private static ReminderHelper instance;
    public static final String ACTION_REMIND = "action_remind";

    /**
     * Extra keys that carry the reminder's uuid, title and Type name on the alarm broadcast to
     * ReminderReceiver.
     */
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";

    private static final String TAG = "ReminderHelper";
    /** The reminder's own extras replace the armed one's; immutable, as the target SDK requires a mutability flag. */
    private static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    private Context context;
    private Handler asyncHandler;
    private Handler uiThreadHandler;
    /**
     * Guards nextReminderInfo and the armed alarm, which both the background thread and
     * updateNextReminder callers change.
     */
    private Object lock;

    private AlarmManager alarmManager;
    /**
     * The reminder whose alarm is armed, or null. addReminder and removeReminder load it from the
     * provider when it is null, before they compare against it.
     */
    private Info nextReminderInfo;
    private ContentResolver contentResolver;
    private int reminderCounts;

    /**
     * Two-way index of registrations: each uuid lists its listeners and each listener lists its
     * uuids, and lists that become empty are removed. Neither map is guarded by lock.
     */
    private Map<String, List<IReminderChangeListener>> uuidListenersMap;
    private Map<IReminderChangeListener, List<String>> listenerUuidsMap;

    /**
     * name is the text stored in the provider's type column and sent as EXTRA_TYPE; the String
     * constructor of Info maps it back to the enum.
     */
    public enum Type {
        NONE("none", 0),
        VIDEO_LIVE("live", 1);

        private final String name;
        private final int value;

        private Type(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The first call builds the helper and deletes rows that are more than a day old.
     */
    public static ReminderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ReminderHelper(context);
            instance.clearCache();
        }
        return instance;
    }

    private ReminderHelper(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to the
        // caller's context.
        this.context = context.getApplicationContext();
        contentResolver = this.context.getContentResolver();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This thread is started once and never quit. Its handler runs the posted add and remove
        // tasks one at a time, in posting order.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        asyncHandler = new Handler(handlerThread.getLooper());
        uiThreadHandler = new Handler(Looper.getMainLooper());
        lock = new Object();
        uuidListenersMap = new HashMap<>();
        listenerUuidsMap = new HashMap<>();
    }

    private void clearCache() {
        // 24 hours in milliseconds is 86,400,000, which fits in an int. Rows whose wall-clock
        // "current" is earlier than this are deleted.
        long yesterday = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        try {
            contentResolver.delete(ReminderProvider.REMINDERS_URI,
                    String.format("%s < %d", "current", yesterday), null);
        } catch (IllegalArgumentException e) {
            // A rejection by the provider is logged as a handled exception, so construction still
            // completes.
            YCrashManager.logHandledException(e);
        }
    }

    /**
     * Turns the ReminderReceiver component on or off at runtime; DONT_KILL_APP keeps the process
     * running when the state changes.
     */
    private void resetReceiver(boolean enabled) {
        ComponentName receiver = new ComponentName(context, ReminderReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Arms the alarm for info rather than firing it. Because it uses ELAPSED_REALTIME_WAKEUP,
     * fireElapseMili must be on the SystemClock.elapsedRealtime scale, and the device wakes at
     * that time.
     */
    private void fireAlarm(Info info) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_REMIND);
        intent.putExtra(EXTRA_UUID, info.uuid);
        intent.putExtra(EXTRA_TITLE, info.title);
        intent.putExtra(EXTRA_TYPE, info.type.toString());

        // Extras are not part of PendingIntent identity. Every reminder therefore maps to the same
        // PendingIntent (same component, action and request code 0), so only one alarm can exist
        // at a time; FLAG_UPDATE_CURRENT gives it this reminder's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PENDING_INTENT_FLAGS);
        // From API 23, setExactAndAllowWhileIdle is used so the alarm still goes off in Doze.
        // Older versions use set, whose timing may be inexact on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, info.fireElapseMili, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, info.fireElapseMili, pendingIntent);
        }
    }

    /**
     * Extras are ignored when PendingIntents are matched, so this cancels the armed alarm
     * whichever reminder it belongs to; info only fills in the extras.
     */
    private void cancelAlarm(Info info) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction(ACTION_REMIND);
        intent.putExtra(EXTRA_UUID, info.uuid);
        intent.putExtra(EXTRA_TITLE, info.title);
        intent.putExtra(EXTRA_TYPE, info.type.toString());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PENDING_INTENT_FLAGS);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Rebuilds each active row's elapsed_time from its wall-clock current, since elapsed realtime
     * restarts at zero on boot while wall-clock time does not. Rows whose elapsed_time is 0 or
     * below are skipped, which includes disabled rows holding -1. Any error is printed and
     * ignored.
     */
    public void syncReminderElapse() {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ReminderProvider.REMINDERS_URI,
                    new String[]{"uuid", "type", "title", "current", "elapsed_time"},
                    null, null, null);
            List<ContentValues> updatedList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                long now = System.currentTimeMillis();
                long realTimeNow = SystemClock.elapsedRealtime();
                do {
                    if (cursor.getLong(4) > 0) {
                        // Shifts the time by the gap between the two clocks. For example, current
                        // 1,060,000, wall now 1,000,000 and elapsed now 500,000 give 560,000,
                        // which is still 60 seconds ahead.
                        long realtimeElapse = cursor.getLong(3) - now + realTimeNow;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uuid", cursor.getString(0));
                        contentValues.put("type", cursor.getString(1));
                        contentValues.put("title", cursor.getString(2));
                        contentValues.put("current", cursor.getLong(3));
                        contentValues.put("elapsed_time", realtimeElapse);
                        updatedList.add(contentValues);
                    }
                } while (cursor.moveToNext());
            }
            if (updatedList.size() > 0) {
                // Whole rows are written back, so every column is copied over from the cursor.
                contentResolver.bulkInsert(ReminderProvider.REMINDERS_URI, updatedList.toArray(new ContentValues[0]));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The inverse of syncReminderElapse: it rebuilds the wall-clock current of each active row
     * from its elapsed_time and leaves elapsed_time as it is.
     */
    public void syncReminderCurrent() {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(ReminderProvider.REMINDERS_URI,
                    new String[]{"uuid", "type", "title", "current", "elapsed_time"},
                    null, null, null);
            List<ContentValues> updatedList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                long now = System.currentTimeMillis();
                long realTimeNow = SystemClock.elapsedRealtime();
                do {
                    if (cursor.getLong(4) > 0) {
                        // Example: elapsed_time 560,000, elapsed now 500,000 and wall now
                        // 1,000,000 give a current of 1,060,000.
                        long current = cursor.getLong(4) - realTimeNow + now;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uuid", cursor.getString(0));
                        contentValues.put("type", cursor.getString(1));
                        contentValues.put("title", cursor.getString(2));
                        contentValues.put("current", current);
                        contentValues.put("elapsed_time", cursor.getLong(4));
                        updatedList.add(contentValues);
                    }
                } while (cursor.moveToNext());
            }
            if (updatedList.size() > 0) {
                contentResolver.bulkInsert(ReminderProvider.REMINDERS_URI, updatedList.toArray(new ContentValues[0]));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets elapsed_time to -1 on rows whose time has already passed. This keeps them out of
     * getNearestReminder and both sync methods; the rows stay until clearCache deletes them.
     */
    private void disablePastReminders() {
        Cursor cursor = null;
        try {
            long now = SystemClock.elapsedRealtime();
            cursor = contentResolver.query(ReminderProvider.REMINDERS_URI,
                    new String[]{"uuid", "type", "title", "current", "elapsed_time"},
                    "elapsed_time < ? AND elapsed_time > 0",
                    new String[]{Long.toString(now)}, null);
            List<ContentValues> updatedList = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uuid", cursor.getString(0));
                    contentValues.put("type", cursor.getString(1));
                    contentValues.put("title", cursor.getString(2));
                    contentValues.put("current", cursor.getLong(3));
                    contentValues.put("elapsed_time", -1);
                    updatedList.add(contentValues);
                } while (cursor.moveToNext());
                if (updatedList.size() > 0) {
                    contentResolver.bulkInsert(ReminderProvider.REMINDERS_URI, updatedList.toArray(new ContentValues[0]));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the row with the smallest elapsed_time strictly after now, or null when there is no
     * such row or the query fails.
     */
    private Info getNearestReminder() {
        Info reminderInfo = null;
        Cursor cursor = null;
        try {
            long now = SystemClock.elapsedRealtime();
            cursor = contentResolver.query(ReminderProvider.REMINDERS_URI,
                    new String[]{"uuid", "type", "title", "current", "elapsed_time"},
                    "elapsed_time > ? ", new String[]{Long.toString(now)}, "elapsed_time asc");
            if (cursor != null && cursor.moveToFirst()) {
                reminderInfo = new Info(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reminderInfo;
    }

    /**
     * Recomputes the armed alarm from the provider under lock: past rows are disabled and the
     * nearest future row is re-armed. When no row remains, ReminderReceiver is disabled instead.
     */
    public void updateNextReminder() {
        synchronized (lock) {
            disablePastReminders();
            nextReminderInfo = getNearestReminder();
            if (nextReminderInfo != null) {
                cancelAlarm(nextReminderInfo);
                fireAlarm(nextReminderInfo);
            }else{
                resetReceiver(false);
            }
        }
    }

    /**
     * Only the VIDEO_LIVE name is looked up; any other type returns null without a query. Null is
     * also returned when no row matches or the query fails.
     */
    public Info getInfo(String type, String uuid) {
        Info reminderInfo = null;
        if (Type.VIDEO_LIVE.toString().equals(type)) {
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(ReminderProvider.REMINDERS_URI,
                        new String[]{"uuid", "type", "title", "current", "elapsed_time"},
                        "uuid = ? and type = ?", new String[]{uuid, type}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    reminderInfo = new Info(
                            cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return reminderInfo;
    }

    /**
     * Looks up the given uuids in the live table for VIDEO_LIVE and in the general reminders table
     * otherwise. A failure yields only the rows read before it, or an empty list.
     */
    public List<Info> getInfos(final Type type, List<String> uuids) {
        // one bound placeholder per uuid
        StringBuilder sb = new StringBuilder();
        String[] selectionArgs = new String[uuids.size()];
        for (int i = 0; i < uuids.size(); i++) {
            String uuid = uuids.get(i);
            sb.append("?");
            // String.valueOf turns a null uuid into the text "null", which is then matched
            // literally.
            selectionArgs[i] = String.valueOf(uuid);
            if (i < uuids.size() - 1) {
                sb.append(",");
            }
        }
        // Three uuids give "uuid in ( ?,?,? )". The values stay in selectionArgs, so they are
        // bound rather than spliced into the SQL.
        String selection = "uuid in ( " + sb.toString() + " )";

        Uri uri;
        if (Type.VIDEO_LIVE.equals(type)) {
            uri = ReminderProvider.LIVE_URI;
        } else {
            uri = ReminderProvider.REMINDERS_URI;
        }
        List<Info> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, new String[]{"uuid", "type"
                    , "title", "current", "elapsed_time"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(new Info(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4)));
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns at once and does its work on the background thread. Only VIDEO_LIVE inserts a row,
     * into LIVE_URI; other types return without arming or notifying. elapseTimeMili must be on the
     * elapsed-realtime scale, because it is compared with the armed alarm and handed to
     * AlarmManager.
     */
    public void addReminder(final Type type, @NonNull final String uuid, final String title, final long currentTimeMili, final long elapseTimeMili) {
        asyncHandler.post(new Runnable() {
            public void run() {
                synchronized (lock) {
                    // Loads the armed reminder from the provider if it is not known yet, so the
                    // comparison below has a baseline.
                    if (nextReminderInfo == null) {
                        nextReminderInfo = getNearestReminder();
                    }
                }
                Info info = null;

                if (Type.VIDEO_LIVE.equals(type)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("uuid", uuid);
                    contentValues.put("title", title);
                    contentValues.put("current", currentTimeMili);
                    contentValues.put("elapsed_time", elapseTimeMili);
                    contentResolver.insert(ReminderProvider.LIVE_URI, contentValues);
                    info = new Info(uuid, Type.VIDEO_LIVE, title, currentTimeMili, elapseTimeMili);
                }
                if (info == null || Type.NONE.equals(info.type)) {
                    return;
                }

                // With nothing armed, the receiver is enabled and the new reminder is armed.
                // Otherwise the new one replaces the armed one only if it is strictly earlier:
                // armed at 9,000,000 and new at 8,000,000 swaps them, while 9,500,000 or an equal
                // time leaves the alarm unchanged.
                synchronized (lock) {
                    if (nextReminderInfo == null) {
                        nextReminderInfo = info;
                        resetReceiver(true);
                        fireAlarm(nextReminderInfo);
                    } else if (info.fireElapseMili < nextReminderInfo.fireElapseMili) {
                        cancelAlarm(nextReminderInfo);
                        fireAlarm(info);
                        nextReminderInfo = info;
                    }
                }
                // Listeners for this uuid hear true on the main thread, whether or not the alarm
                // changed.
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(uuid, true);
                    }
                });
            }
        });
    }


    /**
     * Runs on the background thread. Only VIDEO_LIVE deletes, by uuid, from LIVE_URI, and the
     * alarm and listeners change only if a row was actually deleted.
     */
    public void removeReminder(final Type type, final String uuid) {
        asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (nextReminderInfo == null) {
                        nextReminderInfo = getNearestReminder();
                    }
                }
                boolean removed = false;
                if (Type.VIDEO_LIVE.equals(type)) {
                    removed = contentResolver.delete(ReminderProvider.LIVE_URI, "uuid = ?", new String[]{String.valueOf(uuid)}) > 0;
                }

                synchronized (lock) {
                    // Only removing the armed reminder needs re-arming: the next nearest reminder
                    // is armed, or ReminderReceiver is disabled when none remains.
                    if (removed && nextReminderInfo != null && nextReminderInfo.type.equals(type) && nextReminderInfo.uuid.equals(uuid)) {
                        cancelAlarm(nextReminderInfo);
                        nextReminderInfo = getNearestReminder();
                        if (nextReminderInfo != null) {
                            fireAlarm(nextReminderInfo);
                        }else {
                            resetReceiver(false);
                        }
                    }
                }

                if (removed)
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(uuid, false);
                        }
                    });
            }
        });
    }

    /**
     * A null uuid is ignored. Duplicates are not checked, so registering the same pair twice
     * delivers each update twice and needs two single-pair removals to undo.
     */
    public void registerListener(String uuid, IReminderChangeListener listener) {
        if (uuid == null) return;

        List<IReminderChangeListener> listeners = uuidListenersMap.get(uuid);
        if (listeners == null) {
            listeners = new ArrayList<>();
            uuidListenersMap.put(uuid, listeners);
        }
        listeners.add(listener);
        List<String> uuids = listenerUuidsMap.get(listener);
        if (uuids == null) {
            uuids = new ArrayList<>();
            listenerUuidsMap.put(listener, uuids);
        }
        uuids.add(uuid);
    }

    /**
     * Drops every registration of this listener and removes any uuid left with no listeners.
     */
    public void unRegisterListener(IReminderChangeListener listener) {
        if (listener == null) return;

        List<String> uuids = listenerUuidsMap.remove(listener);
        if (uuids == null) return;

        for (String uuid : uuids) {
            List<IReminderChangeListener> listeners = uuidListenersMap.get(uuid);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.size() == 0) {
                    uuidListenersMap.remove(uuid);
                }
            }
        }
    }

    /**
     * Removes one pairing from both maps; List.remove drops only the first occurrence.
     */
    public void unRegisterListener(String uuid, IReminderChangeListener listener) {
        if (uuid == null || listener == null) return;

        List<IReminderChangeListener> listeners = uuidListenersMap.get(uuid);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                uuidListenersMap.remove(uuid);
            }
        }
        List<String> uuids = listenerUuidsMap.get(listener);
        if (uuids != null) {
            uuids.remove(uuid);
            if (uuids.size() == 0) {
                listenerUuidsMap.remove(listener);
            }
        }
    }

    /**
     * Runs on the main thread through uiThreadHandler. The list is iterated directly, so onUpdate
     * must not register or unregister for the same uuid; an ArrayList would throw
     * ConcurrentModificationException.
     */
    private void notifyListeners(String uuid, boolean reminded) {
        List<IReminderChangeListener> listeners = uuidListenersMap.get(uuid);
        if (listeners != null) {
            for (IReminderChangeListener l : listeners) {
                l.onUpdate(uuid, reminded);
            }
        }
    }

    /**
     * A non-static inner class, so each Info holds a reference to the helper. fireTimeMili is
     * wall-clock time and fireElapseMili is elapsed realtime, matching the current and
     * elapsed_time columns.
     */
    public class Info {
        public String uuid;
        public Type type;
        public String title;
        public long fireTimeMili;
        public long fireElapseMili;

        /**
         * Maps the stored type text to the enum: "live" gives VIDEO_LIVE, and anything else, null
         * included, gives NONE.
         */
        public Info(String uuid, String type, String title, long fireTimeMili, long fireElapseMili) {
            this.uuid = uuid;
            if (Type.VIDEO_LIVE.name.equals(type)) {
                this.type = Type.VIDEO_LIVE;
            } else {
                this.type = Type.NONE;
            }
            this.title = title;
            this.fireTimeMili = fireTimeMili;
            this.fireElapseMili = fireElapseMili;
        }

        public String getTitle() {
            return title;
        }

        public Type getType() {
            return type;
        }

        public String getUuid() {
            return uuid;
        }

        public Info(String uuid, Type type, String title, long fireTimeMili, long fireElapseMili) {
            this.uuid = uuid;
            this.type = type;
            this.title = title;
            this.fireTimeMili = fireTimeMili;
            this.fireElapseMili = fireElapseMili;
        }
    }

    /**
     * onUpdate receives reminded true after addReminder, and false after a removal that deleted a
     * row.
     */
    public interface IReminderChangeListener {
        public void onUpdate(String uuid, boolean reminded);
    }
}
