/*
 * Creates OkHttp-backed HTTP data sources that also carry a playlist cache, a response listener
 * and custom request parameters, on top of the settings inherited from OkHttpDataSource.Factory.
 */
package com.google.android.exoplayer2.ext.okhttp;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Map;

import okhttp3.Call;

/**
 * Builds {@link YOkHttpDataSource}s that share one playlist cache (keyed by the full URI
 * string), one listener and one map of custom request parameters.
 */
public class YOkHttpDataSourceFactory extends OkHttpDataSource.Factory {
    @Nullable private final Map<String, String> localMediaPlaylistCache;
    private final YDataSourceListener dataSourceListener;
    @Nullable private final Map<String, String> customParams;

    public YOkHttpDataSourceFactory(Call.Factory callFactory, @Nullable Map<String, String> localMediaPlaylistCache,
                                    YDataSourceListener dataSourceListener, @Nullable Map<String, String> customParams) {
        super(callFactory);
        this.localMediaPlaylistCache = localMediaPlaylistCache;
        this.dataSourceListener = dataSourceListener;
        this.customParams = customParams;
    }

    @Override
    public HttpDataSource createDataSource() {
        // The inherited user agent, cache control, default request properties and content-type
        // predicate are read on each call, so a source gets the values the factory holds at the
        // moment it is created.
        YOkHttpDataSource dataSource = new YOkHttpDataSource(callFactory, userAgent, cacheControl, defaultRequestProperties,
                contentTypePredicate, localMediaPlaylistCache, dataSourceListener, customParams);
        // A transfer listener is optional; when none was set, the source is returned without one.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }
}
