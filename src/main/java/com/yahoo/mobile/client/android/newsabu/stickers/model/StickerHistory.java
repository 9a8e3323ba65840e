/*
 * Keeps up to 24 recently sent stickers in a process-wide LruCache and saves them to a JSON array
 * in the app's files dir. getInstance creates the single instance once and fills it from the file.
 * dumpToFile writes the current snapshot back. Loading puts entries in file order, so the recency
 * order and the size cap carry over into a new process.
 */
package com.yahoo.mobile.client.android.newsabu.stickers.model;

import android.content.Context;
import android.util.LruCache;

import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.common.util.NewsLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stickers the user sent most recently, keyed by icon uri (Icon.toString()), least recently
 * used first in snapshot(). Kept in a file of the app's files dir: loaded on first use, written by
 * dumpToFile().
 */
public class StickerHistory extends LruCache<String, Sticker> {
    private static final String TAG = "StickerHistory";
    private static final String FILE_NAME = "sticker_history.json";
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the number of stickers; a
     * 25th put evicts the least recently used one.
     */
    private static final int MAX_SIZE = 24;

    private static StickerHistory instance;

    private StickerHistory() {
        super(MAX_SIZE);
    }

    /**
     * Synchronized on the class, so two threads can't both see null and load the file twice.
     */
    public static synchronized StickerHistory getInstance() {
        if (instance == null) {
            instance = new StickerHistory();
            // The file is loaded only here. If the app context is not available yet, nothing is
            // read, and later calls do not retry because instance is already set.
            instance.loadFromFile();
        }
        return instance;
    }

    private static File historyFile() {
        Context context = HomerunApplication.getAppContext();
        // Returns null when there is no app context; both dumpToFile and loadFromFile then do
        // nothing.
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    /** Writes the history, least recently used first, so loading keeps the order. */
    public synchronized void dumpToFile() {
        File file = historyFile();
        if (file == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            // snapshot() returns a copy ordered from least to most recently used, so iterating it
            // does not change the cache's order.
            for (Map.Entry<String, Sticker> entry : snapshot().entrySet()) {
                Sticker sticker = entry.getValue();
                JSONObject json = new JSONObject();
                json.put("id", sticker.getId());
                json.put("title", sticker.getTitle());
                json.put("icon", sticker.getIcon().toString());
                json.put("category", sticker.getCategory());
                array.put(json);
            }
            // FileOutputStream truncates the file, and it is opened only after every entry has
            // been turned into JSON, so a JSON error leaves the old file unchanged.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            NewsLog.w(TAG, "dumpToFile failed: " + e.getMessage());
        }
    }

    private void loadFromFile() {
        File file = historyFile();
        if (file == null || !file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The whole file goes into one buffer. The loop repeats because read may return fewer
            // bytes than asked; if the stream ends early (-1), only the bytes actually read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Sticker sticker = new Sticker(json.optString("id"), json.optString("title"),
                        json.optString("icon"), json.optString("category"));
                // Putting entries in array order makes the last element the most recently used,
                // matching the order dumpToFile wrote.
                put(sticker.getIcon().toString(), sticker);
            }
        } catch (IOException | org.json.JSONException e) {
            // A bad element stops loading and keeps the entries put before it; unreadable JSON
            // leaves the history empty.
            NewsLog.w(TAG, "loadFromFile failed: " + e.getMessage());
        }
    }
}
