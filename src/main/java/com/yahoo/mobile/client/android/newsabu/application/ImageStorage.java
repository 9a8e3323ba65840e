package com.yahoo.mobile.client.android.newsabu.application;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Images the app saves on its own (for sharing and the like), kept in the cache folder "images".
 * Files older than a week are expired.
 */
public final class ImageStorage {

    private static final String DIR_NAME = "images";
    private static final long EXPIRE_MILLIS = TimeUnit.DAYS.toMillis(7);

    private ImageStorage() {
    }

    public static File getDirectory(Context context) {
        return new File(context.getCacheDir(), DIR_NAME);
    }

    public static void removeExpiredCache(Context context) {
        File[] files = getDirectory(context).listFiles();
        if (files == null) {
            return;
        }
        long expireBefore = System.currentTimeMillis() - EXPIRE_MILLIS;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < expireBefore) {
                file.delete();
            }
        }
    }
}
