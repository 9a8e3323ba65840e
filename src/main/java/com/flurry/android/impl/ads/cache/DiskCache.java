/*
 * Caches asset bytes for URLs on disk through an LruFileCache, keeping per-URL Entry metadata in
 * an access-ordered map that persist writes to a versioned journal file and restore reads back.
 * initialize must run before any other method, because it creates and opens the LRU cache and the
 * journal and then restores entries; most methods return early while the LRU cache is closed. put
 * stores bytes from an entry's stream directly, or starts a download whose listener records the
 * entry once it finishes. Reference counts let several referrers share one entry, and remove and
 * expiry delete data only when the count reaches zero.
 */
package com.flurry.android.impl.ads.cache;

import android.util.Log;

import com.flurry.android.impl.ads.cache.downloader.Downloader;
import com.flurry.android.impl.ads.cache.lru.LruFileCache;
import com.flurry.android.impl.ads.cache.lru.LruFileStreamCacheDownloader;
import com.flurry.android.impl.ads.core.data.VersionedDataFile;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.serializer.ByteArraySerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Disk based implementation of the Cache. Caches assets to disk.
 * Growth is limited to a set limit.
 * LRU file cache is used internally for file caching.
 *
 * @hide
 */
@SuppressWarnings("WeakerAccess")
public class DiskCache implements Cache {
    public final String cacheName;
    public final File cacheDir;
    /**
     * Access-ordered, keyed by URL, so every get also moves the entry to the most-recent end;
     * guarded by its own monitor in addition to the instance lock, since the download listener
     * touches it without the instance lock.
     */
    public final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(16, .75f, true);
    /**
     * Entries whose download is running, keyed by URL; a second put for the same URL joins the
     * queued entry instead of starting another download, and the download listener clears the
     * slot.
     */
    public final LinkedHashMap<String, Entry> pendingDownloads = new LinkedHashMap<>();
    public LruFileCache<byte[]> lruCache;
    public long maxSize = 0;
    public VersionedDataFile<List<Entry>> journal;
    /**
     * Count of put calls still in progress, running downloads included; canProcess admits new work
     * only while it is below 3.
     */
    public int pendingCount = 0;

    public DiskCache(final File cacheDir, final String cacheName, final long maxSize) {
        this.cacheDir = cacheDir;
        this.cacheName = cacheName;
        this.maxSize = maxSize;
    }

    public final synchronized void decrementPending() {
        pendingCount--;
    }

    public final synchronized void incrementPending() {
        pendingCount++;
    }

    @Override
    public synchronized boolean canProcess() {
        // e.g. with two downloads running this stays true; a third makes it false until a download
        // listener calls decrementPending.
        return lruCache.isOpen() && pendingCount < 3;
    }

    @Override
    public synchronized void clear() {
        if (!lruCache.isOpen()) {
            return;
        }

        synchronized (entries) {
            entries.clear();
            lruCache.clear();
        }
    }

    @Override
    public synchronized boolean exists(String url) {
        try {
            synchronized (entries) {
                // Bytes in the LRU cache and a metadata entry must both be present; either one
                // alone is a miss, and any exception is logged and also reported as a miss.
                return lruCache.isOpen() && lruCache.exists(url) && entries.containsKey(url);
            }
        } catch (Throwable t) {
            Flog.e("DiskCache", "Error checking cache for key", t);
        }

        return false;
    }

    @Override
    public synchronized Entry get(final String url) {
        if (!lruCache.isOpen()) {
            return null;
        }
        Entry entry = entries.get(url);
        if (entry != null) {
            // An expired entry loses one reference and is deleted from both stores only when
            // references fall to zero or below; the caller receives null either way.
            if (entry.isExpired()) {
                Flog.p(Log.DEBUG, "DiskCache", url + " has been expired. Removing from cache");

                String key = entry.url;
                synchronized (entries) {
                    entry.references--;
                    if (entry.references <= 0) {
                        entries.remove(key);
                        lruCache.remove(key);
                    }
                }
                entry = null;
            } else {
                // Each hit reads the bytes again and attaches a fresh ByteArrayInputStream to the
                // shared Entry, replacing any earlier stream; metadata without bytes is a miss but
                // stays in the map.
                byte[] bytes = lruCache.get(url);
                if (bytes != null) {
                    entry.stream = new ByteArrayInputStream(bytes);
                } else {
                    Flog.p(Log.DEBUG, "DiskCache", "No byte[] found for key " + url);
                    entry = null;
                }
            }
        } else {
            Flog.p(Log.DEBUG, "DiskCache", "No cache entry found for key " + url);
        }
        return entry;
    }

    @Override
    public void initialize() {
        // The LRU cache must be open before restore, which returns at once on a closed cache and
        // keeps only journal entries whose bytes still exist in it.
        lruCache = new LruFileCache<>(new ByteArraySerializer(), cacheName, maxSize, false);
        lruCache.open();
        journal = new VersionedDataFile<>(cacheDir,
                ".yflurryjournalfile", 1, new JournalAdapter());
        restore();
    }

    @Override
    public synchronized void persist() {
        synchronized (entries) {
            // Copies the values under the entries lock so the journal receives a snapshot rather
            // than the live map.
            ArrayList<Entry> pending = new ArrayList<>(entries.values());
            journal.write(pending);
        }
    }

    /**
     * @hide
     */
    @Override
    public synchronized void put(final String url, final Entry entry) {
        if (!lruCache.isOpen()) {
            return;
        }

        // Each exit below balances this increment exactly once: the duplicate and already-queued
        // returns, the stream branch, and the download listener all call decrementPending.
        incrementPending();

        if (exists(url)) {
            Flog.p(Log.DEBUG, "DiskCache", "Entry already exist for " + url);
            Entry originalEntry;
            synchronized(entries) {
                originalEntry = entries.get(url);
            }
            // A live duplicate only merges the new referrers into the stored entry, raising
            // references by their count (two referrers add two), and marks the caller's entry
            // COMPLETE without storing it; an expired one goes through remove and is then
            // overwritten below.
            if (!originalEntry.isExpired()) {
                if (entry.referrers != null) {
                    originalEntry.referrers.addAll(entry.referrers);
                    originalEntry.references+= entry.referrers.size();
                }

                entry.setStatus(CacheEntryStatus.COMPLETE);
                decrementPending();
                return;
            }
            remove(url);
        }

        if (entry.stream != null) {
            synchronized (entries) {
                entries.put(url, entry);
                // available() sizes the buffer and size records what read returned; an empty
                // stream gives a zero-length buffer and a size of 0.
                int bytesAvailable = entry.stream.available();
                byte[] bytes = new byte[bytesAvailable];
                entry.size = entry.stream.read(bytes, 0, bytes.length);
                lruCache.put(url, bytes);
            }
            decrementPending();

        } else {
            synchronized (pendingDownloads) {
                if (pendingDownloads.containsKey(url)) {
                    Flog.p(Log.DEBUG, "DiskCache", "Entry already queued for download " + url);

                    Cache.Entry originalEntry =
                            pendingDownloads.containsKey(url) ? pendingDownloads.get(url) : null;
                    // A second request for a URL already downloading adds its referrers and
                    // reference count to the queued entry and returns without starting another
                    // download.
                    if (originalEntry != null && entry.referrers != null) {
                        originalEntry.referrers.addAll(entry.referrers);
                        originalEntry.references+= entry.referrers.size();
                    }
                    decrementPending();
                    return;
                }
            }

            final String key = url;
            final Entry finalEntry = entry;
            Downloader downloader = new LruFileStreamCacheDownloader(lruCache, entry.url);
            downloader.setUrl(entry.url);
            downloader.setPriority(40000);
            downloader.setChunkCache(lruCache);
            downloader.setListener(new Downloader.Listener() {
                @Override
                public void result(final Downloader d) {
                    synchronized (pendingDownloads) {
                        pendingDownloads.remove(key);
                    }

                    decrementPending();
                    if (d.getSuccess()) {
                        finalEntry.size = d.getSize();
                        finalEntry.setStatus(CacheEntryStatus.COMPLETE);
                        synchronized (entries) {
                            entries.put(key, finalEntry);
                        }
                    } else {
                        Flog.p(Log.DEBUG, "DiskCache", "Downloading of " + key + " failed");
                        finalEntry.setStatus(CacheEntryStatus.ERROR);
                    }
                }
            });
            downloader.start();
            synchronized (pendingDownloads) {
                pendingDownloads.put(key, finalEntry);
            }
        }
    }

    @Override
    public synchronized void remove(final String url) {
        if (!lruCache.isOpen()) {
            return;
        }

        synchronized (entries) {
            Entry originalEntry = entries.get(url);
            if (originalEntry != null) {
                // Each call drops one reference: with references at 2, the first call leaves the
                // entry in place and the second deletes it from both the map and the LRU cache.
                originalEntry.references--;

                if (originalEntry.references <= 0) {
                    entries.remove(url);
                    lruCache.remove(url);
                }
            }
        }
    }

    @Override
    public synchronized void restore() {
        if (!lruCache.isOpen()) {
            return;
        }

        // The map is replaced only when the journal read returns non-null; entries without bytes
        // are dropped, expired ones are also deleted from the LRU cache, and survivors restart at
        // 0 references, so a single later remove deletes them.
        List<Entry> savedEntries = journal.read();
        if (savedEntries != null) {
            synchronized (entries) {
                entries.clear();
                for (Entry entry : savedEntries) {
                    String url = entry.url;
                    if (lruCache.exists(url)) {
                        if (entry.isExpired()) {
                            lruCache.remove(url);
                            continue;
                        }
                        entry.references = 0;
                        entries.put(entry.url, entry);
                    }
                }
            }
        }
    }

    @Override
    public synchronized void start() {
        // start reopens the cache after stop, and stop flushes before closing so buffered writes
        // reach disk.
        if (!lruCache.isOpen()) {
            lruCache.open();
        }
    }

    @Override
    public synchronized void stop() {
        if (lruCache.isOpen()) {
            lruCache.flush();
            lruCache.close();
        }
    }
}
