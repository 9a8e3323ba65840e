/*
 * Keeps assets as separate files in a temporary directory, each named by the hashed URL, with an
 * in-memory access-ordered map from URL to an Entry pointing at that file. Nothing is journaled:
 * initialize and clear delete the whole temporary directory, and restore and persist do nothing,
 * so entries last only as long as this object. canProcess always reports false, and start and stop
 * do nothing. Unlike the disk-backed cache there is no reference counting: remove deletes the file
 * and the mapping at once.
 */
package com.flurry.android.impl.ads.cache;

import android.util.Log;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.FileUtil;
import com.flurry.android.impl.ads.core.util.GeneralUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * File based implementation of the Cache. Caches assets to file system.
 * Growth is not limited.
 *
 * @hide
 */
public final class FileCache implements Cache {

    public final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, .75f, true);
    public final String tempDirName;

    public FileCache(final String tempDirName) {
        this.tempDirName = tempDirName;
    }

    /**
     * Errors are logged and swallowed so initialize and clear go on; the debug message is written
     * only when no exception was thrown.
     */
    public final void clearTempDir() {
        try {
            File tempDir = CacheUtil.getTempDir(tempDirName);
            //noinspection ResultOfMethodCallIgnored
            FileUtil.deleteDir(tempDir);
        } catch (Exception e) {
            Flog.p(Log.ERROR, "FileCache", "Error deleting temporary cache folder", e);
            return;
        }
        Flog.p(Log.DEBUG, "FileCache", "Deleting temporary cache folder");
    }

    @Override
    public boolean canProcess() {
        return false;
    }

    @Override
    public synchronized void clear() {
        synchronized (entries) {
            // Files and mappings are dropped together while holding the entries lock, so no reader
            // sees a mapping whose directory is already gone.
            clearTempDir();
            entries.clear();
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public synchronized boolean exists(String url) {
        synchronized (entries) {
            return entries.containsKey(url);
        }
    }

    @Override
    public synchronized Entry get(final String url) {
        Entry entry;
        synchronized (entries) {
            entry = entries.get(url);
        }
        if (entry != null) {
            // An expired entry goes through remove, which deletes its file and mapping, and the
            // caller receives null.
            if (entry.isExpired()) {
                Flog.p(Log.DEBUG, "FileCache", url + " has been expired. Removing from file cache");
                remove(url);
                entry = null;
            }
        } else {
            Flog.p(Log.DEBUG, "FileCache", "No cache entry found in file cache for key " + url);
        }
        return entry;
    }

    @Override
    public void initialize() {
        clearTempDir();
    }

    @Override
    public void persist() {
        // nothing to do here. We do not journal files.
    }

    @Override
    public synchronized void put(final String url, final Entry entry) {
        // A null entry is ignored, leaving both the directory and the map unchanged.
        if (entry != null) {
            // The file name comes from encodeKey, so the same URL always maps to the same file in
            // the temporary directory.
            String key = CacheUtil.encodeKey(url);
            File tempDir = CacheUtil.getTempDir(tempDirName);
            File cachedTempFile = new File(tempDir, key);
            boolean savedAssetOnDisk = true; // true if its cached or was cached previously

            // An existing file is reused without rewriting, so a second put for the same URL keeps
            // the first bytes and only refreshes the mapping.
            if (!cachedTempFile.exists()) {
                FileOutputStream fileOutputStream = null;

                try {

                    // A directory failure is raised as IOException so it takes the same path as a
                    // failed copy: the partial file is deleted and the map stays unchanged.
                    if (!FileUtil.createParentDir(cachedTempFile)) {
                        // This is an IO error:
                        throw new IOException("Error creating directory for saving temporary file");
                    }

                    fileOutputStream = new FileOutputStream(cachedTempFile);
                    GeneralUtil.copyStream(entry.stream, fileOutputStream);

                } catch (IOException ioe) {
                    savedAssetOnDisk = false;
                    Flog.p(Log.ERROR, "FileCache", "Error saving temporary file for url " + url, ioe);
                } finally {
                    // The output stream is closed whether or not the copy succeeded, before any
                    // partial file is deleted.
                    GeneralUtil.safeClose(fileOutputStream);
                }

                if (!savedAssetOnDisk) {
                    cachedTempFile.delete();
                    return;
                }
            }

            synchronized (entries) {
                // The map stores the entry returned by withFile for the cached file, not the
                // caller's entry object.
                entries.put(url, entry.withFile(cachedTempFile));
            }
        }
    }

    @Override
    public synchronized void remove(final String url) {
        String key = CacheUtil.encodeKey(url);
        File folder = CacheUtil.getTempDir(tempDirName);
        File file = new File(folder, key);
        // The mapping is removed only when the file exists; if the file is already gone, the entry
        // stays in the map.
        if (file.exists()) {
            synchronized (entries) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
                entries.remove(url);
            }
        }
    }

    @Override
    public void restore() {
        // we do not persist files
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
