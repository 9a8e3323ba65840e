/*
 * Describes a disk cache by directory, size limit and chunk size, and builds caching data sources
 * over it. exportAsString joins the three values with "|", and Factory.newInstance splits such a
 * string back into a configuration, so the two formats must stay in step. The cache itself is
 * created on the first createCachingDataSource call and kept in a static map keyed by absolute
 * path.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.HashMap;

/** The default cache: an LRU-evicted SimpleCache in one directory, read and written in chunks. */
public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {
    public static final String TYPE = "default";
    /** SimpleCache allows one instance per directory, so instances are shared by path. */
    private static final HashMap<String, SimpleCache> CACHES = new HashMap<>();

    public final File cacheDir;
    public final int cacheSizeBytes;
    public final int chunkSizeBytes;

    public DefaultCacheConfiguration(File cacheDir, int cacheSizeBytes, int chunkSizeBytes) {
        this.cacheDir = cacheDir;
        this.cacheSizeBytes = cacheSizeBytes;
        this.chunkSizeBytes = chunkSizeBytes;
    }

    /**
     * Nothing is needed here, since the cache is built on first use.
     */
    @Override
    public void attach(Context context, VideoCacheManager videoCacheManager) {
    }

    @Override
    public DataSource createCachingDataSource(String dataSourceType, DataSource dataSource) {
        SimpleCache cache;
        // The lock makes check-then-create atomic, so two threads cannot both open a cache on one
        // directory.
        synchronized (CACHES) {
            cache = CACHES.get(cacheDir.getAbsolutePath());
            if (cache == null) {
                // The first caller's size limit wins: a later configuration with the same
                // directory but another cacheSizeBytes reuses this cache and its evictor.
                cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(cacheSizeBytes));
                CACHES.put(cacheDir.getAbsolutePath(), cache);
            }
        }
        // Reads go to the cache first, and misses come from dataSource and are written in
        // chunkSizeBytes pieces. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache
        // error. The final null means no event listener.
        return new CacheDataSource(cache, dataSource, new FileDataSource(), new CacheDataSink(cache, chunkSizeBytes),
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    @Override
    public String exportAsString() {
        // E.g. /data/v, 104857600 and 1048576 give "/data/v|104857600|1048576".
        return cacheDir.getAbsolutePath() + "|" + cacheSizeBytes + "|" + chunkSizeBytes;
    }

    @Override
    public String getCacheConfigurationType() {
        return TYPE;
    }

    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration> {
        @Override
        public String getCacheConfigurationType() {
            return TYPE;
        }

        @Nullable
        @Override
        public DefaultCacheConfiguration newInstance(String parameters) {
            // Null parameters yield no parts, and so null.
            String[] parts = parameters == null ? new String[0] : parameters.split("\\|");
            // Any other part count, e.g. a string missing its chunk size, gives null.
            if (parts.length != 3) {
                return null;
            }
            try {
                return new DefaultCacheConfiguration(new File(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
