/*
 * Builds ExoPlayer data sources that choose, per request, between a caching source from
 * VideoCacheManager and the plain upstream source. createDataSource makes a fresh upstream source
 * on every call. With no cache manager that source is returned unwrapped; otherwise it is wrapped.
 * The wrapper decides at each open, from the extension of the uri's last path segment. It then
 * sends read, getUri, getResponseHeaders and close to whichever source it chose, so open has to
 * come first for those calls to reach the cached path.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Data sources that read through the {@link VideoCacheManager} cache for the content types it
 * manages (the file extension of the uri, e.g. "mp4"), else straight from the upstream source.
 */
public class PreCachedDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DataSource.Factory upstreamFactory;
    @Nullable private final VideoCacheManager videoCacheManager;

    public PreCachedDataSourceFactory(Context context, DataSource.Factory upstreamFactory, @Nullable VideoCacheManager videoCacheManager) {
        this.context = context;
        this.upstreamFactory = upstreamFactory;
        this.videoCacheManager = videoCacheManager;
    }

    @NonNull
    @Override
    public DataSource createDataSource() {
        DataSource upstream = upstreamFactory.createDataSource();
        // Without a cache manager no wrapper is made, and every request reads straight from
        // upstream.
        return videoCacheManager == null ? upstream : new PreCachedDataSource(upstream, videoCacheManager);
    }

    static final class PreCachedDataSource implements DataSource {
        private final DataSource upstream;
        private final VideoCacheManager videoCacheManager;
        /**
         * The source the last open chose. It starts as upstream, so calls made before any open
         * still reach a real source.
         */
        private DataSource current;

        PreCachedDataSource(DataSource upstream, VideoCacheManager videoCacheManager) {
            this.upstream = upstream;
            this.videoCacheManager = videoCacheManager;
            this.current = upstream;
        }

        @Override
        public void addTransferListener(@NonNull TransferListener transferListener) {
            // Listeners are registered on upstream alone, not on the source that open later picks.
            upstream.addTransferListener(transferListener);
        }

        @Override
        public long open(@NonNull DataSpec dataSpec) throws IOException {
            String path = dataSpec.uri.getLastPathSegment();
            // The type is the text after the last dot of the last path segment: "/v/clip.mp4"
            // gives "mp4" and "/v/a.b.ts" gives "ts". The query is not part of that segment, so
            // "clip.mp4?x=1" still gives "mp4". A segment with no dot, or a uri with no path,
            // gives an empty type.
            String type = path == null || path.lastIndexOf('.') < 0 ? "" : path.substring(path.lastIndexOf('.') + 1);
            DataSource cached = videoCacheManager.createCachingDataSource(type, upstream);
            // A null from the manager sends the request straight upstream. current is reset at
            // each open, so one source object can switch between cached and uncached requests.
            current = cached != null ? cached : upstream;
            return current.open(dataSpec);
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            return current.read(buffer, offset, length);
        }

        @Nullable
        @Override
        public Uri getUri() {
            return current.getUri();
        }

        @NonNull
        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return current.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            // Closes only the source chosen by the last open; before any open, that is upstream.
            current.close();
        }
    }
}
