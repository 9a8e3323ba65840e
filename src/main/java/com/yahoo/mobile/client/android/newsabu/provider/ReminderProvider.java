package com.yahoo.mobile.client.android.newsabu.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;

/**
 * Stores the TV reminders of ReminderHelper: one row per (uuid, type) with its title, wall-clock
 * time ("current") and elapsedRealtime trigger ("elapsed_time"). REMINDERS_URI covers every row;
 * LIVE_URI covers the live-video rows only, and rows inserted through it get that type.
 * Inserting a row that exists replaces it.
 */
public class ReminderProvider extends ContentProvider {

    public static final String AUTHORITY = "com.yahoo.infohub.reminder";

    public static final Uri REMINDERS_URI = Uri.parse(String.format("content://%s/reminders", AUTHORITY));

    public static final Uri LIVE_URI = Uri.parse(String.format("content://%s/reminders/live", AUTHORITY));

    private static final String DB_NAME = "reminder.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "reminders";

    private static final int URI_REMINDERS = 1;
    private static final int URI_LIVE = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "reminders", URI_REMINDERS);
        URI_MATCHER.addURI(AUTHORITY, "reminders/live", URI_LIVE);
    }

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection,
                selection(match, selection), selectionArgs(match, selectionArgs), null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        match(uri);
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + TABLE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = insertRow(dbHelper.getWritableDatabase(), match(uri), values);
        notifyChange(uri);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (insertRow(db, match(uri), value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = dbHelper.getWritableDatabase().delete(TABLE,
                selection(match, selection), selectionArgs(match, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = dbHelper.getWritableDatabase().update(TABLE, values,
                selection(match, selection), selectionArgs(match, selectionArgs));
        notifyChange(uri);
        return count;
    }

    private static long insertRow(SQLiteDatabase db, int match, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (match == URI_LIVE) {
            row.put("type", ReminderHelper.Type.VIDEO_LIVE.toString());
        }
        return db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return match;
    }

    /** LIVE_URI narrows the caller's selection to the live-video rows. */
    private static String selection(int match, String selection) {
        if (match != URI_LIVE) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "type = ?" : "(" + selection + ") and type = ?";
    }

    private static String[] selectionArgs(int match, String[] selectionArgs) {
        if (match != URI_LIVE) {
            return selectionArgs;
        }
        int length = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[length + 1];
        if (length > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, length);
        }
        args[length] = ReminderHelper.Type.VIDEO_LIVE.toString();
        return args;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT NOT NULL, type TEXT NOT NULL DEFAULT '"
                    + ReminderHelper.Type.NONE + "', title TEXT, current INTEGER, elapsed_time INTEGER,"
                    + " PRIMARY KEY (uuid, type))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
