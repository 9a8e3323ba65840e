/*
 * Builds ExoPlayer DataSource.Factory chains whose network layer is an OkHttp-based factory.
 * Chains from provide() carry a per-source URL map and request headers, and chains from
 * provideCachedFactory() read and write through a disk cache. Both chains wrap the network or
 * cache layer in PreCachedDataSourceFactory and then DefaultDataSource.Factory, with the shared
 * transfer listener attached at the outer level. The disk cache is static, so every instance and
 * every chain built from provideCachedFactory() uses the same cache.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.YDataSourceListener;
import com.google.android.exoplayer2.ext.okhttp.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.PreCachedDataSourceFactory;
import com.dratemex.mobile.client.android.player.VideoCacheManager;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

@InternalApi
public class DataSourceFactoryProvider {

    public final Call.Factory callFactory;
    public final Context context;
    public final TransferListener transferListener;
    public final YDataSourceListener dataSourceListener;
    /**
     * Static and shared by all instances; the first constructor that finds it null creates it.
     */
    public static SimpleCache cache;
    public final VideoCacheManager videoCacheManager;
    public final String userAgent;

    public DataSourceFactoryProvider(Call.Factory callFactory, Context context,
                                     TransferListener transferListener,
                                     YDataSourceListener dataSourceListener,
                                     VideoCacheManager videoCacheManager,
                                     int cacheSize,
                                     String userAgent) {

        this.callFactory = callFactory;
        this.context = context;
        this.transferListener = transferListener;
        this.dataSourceListener = dataSourceListener;
        this.videoCacheManager = videoCacheManager;
        this.userAgent = userAgent;

        // Later instances skip this block, so their cacheSize and context have no effect on the
        // cache.
        if (cache == null) {
            File dir = context.getApplicationContext().getDir("video_cache", Context.MODE_PRIVATE);
            // The evictor removes the least recently used cached data once the total exceeds
            // cacheSize bytes; the index is kept in a standalone database.
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(cacheSize), new StandaloneDatabaseProvider(context));
        }
    }

    public DataSource.Factory provide(Map<String,String> urlMap, Map<String,String> requestHeaders) {

        // The URL map and headers are handed to the OkHttp factory here; this chain has no disk
        // cache.
        YOkHttpDataSourceFactory okHttpDataSourceFactory = new YOkHttpDataSourceFactory(callFactory, urlMap, dataSourceListener, requestHeaders);

        PreCachedDataSourceFactory preCachedDataSourceFactory = new PreCachedDataSourceFactory(context, okHttpDataSourceFactory, videoCacheManager);
        // DefaultDataSource handles local schemes such as file, asset and content itself and sends
        // http(s) URIs to the wrapped factory.
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, preCachedDataSourceFactory);
        dataSourceFactory.setTransferListener(transferListener);

        return dataSourceFactory;
    }

    public DataSource.Factory provideCachedFactory() {
        // No URL map or headers are given, so this chain depends on the user agent set on the next
        // line.
        YOkHttpDataSourceFactory okHttpDataSourceFactory = new YOkHttpDataSourceFactory(callFactory, null, dataSourceListener, null);
        okHttpDataSourceFactory.setUserAgent(userAgent);
        okHttpDataSourceFactory.setTransferListener(transferListener);
        // With only a cache and an upstream set, CacheDataSource serves cached ranges and fetches
        // missing ones through OkHttp, writing them into the shared cache.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory();
        cacheDataSourceFactory.setCache(cache);
        cacheDataSourceFactory.setUpstreamDataSourceFactory(okHttpDataSourceFactory);

        PreCachedDataSourceFactory preCachedDataSourceFactory = new PreCachedDataSourceFactory(context, cacheDataSourceFactory, videoCacheManager);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, preCachedDataSourceFactory);
        dataSourceFactory.setTransferListener(transferListener);

        return dataSourceFactory;
    }

}
