/*
 * Converts a Source into an ExoPlayer MediaSource by choosing DASH, HLS or progressive playback
 * from the streaming URL. Before that it flattens every stream of every source item into a map
 * from stream URL to manifest. DASH and HLS sources then get a DataSource factory built from that
 * map and the request headers. Progressive sources get the disk-cached factory instead. Every
 * created source reports to the same event listener on the given handler.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@InternalApi
public class MediaSourceProvider {

    public final DataSourceFactoryProvider dataSourceFactoryProvider;
    public final Handler handler;
    public final MediaSourceEventListener eventListener;

    public MediaSourceProvider(DataSourceFactoryProvider dataSourceFactoryProvider,
                               Handler handler,
                               MediaSourceEventListener eventListener) {

        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.handler = handler;
        this.eventListener = eventListener;
    }

    public MediaSource createMediaSource(Source source) {
        // Delegates with an empty header map, so callers without headers never pass null.
        return createMediaSource(source, new HashMap<>());
    }

    public MediaSource createMediaSource(Source source, Map<String,String> requestHeaders) {

        // getStreamingUrl and getSourceItemList are read from the same Source, but only the
        // streaming URL decides the media type.
        List<SourceItem> sourceItemList = source.getSourceItemList();

        HashMap<String,String> urlManifestMap = new HashMap<>();

        // A null or empty item list, or items without streams, leave the map empty instead of
        // failing.
        if(sourceItemList != null && !sourceItemList.isEmpty()) {
            for(SourceItem item : sourceItemList) {

                if(item.getStreams() != null && !item.getStreams().isEmpty()) {
                    for(Stream stream : item.getStreams()) {
                        // If two streams share a URL, the later stream's manifest overwrites the
                        // earlier one.
                        urlManifestMap.put(stream.getStreamUrl(), stream.getManifest());
                    }
                }
            }
        }

        Uri manifestUri = Uri.parse(source.getStreamingUrl());
        // Util.inferContentType checks the URI path, so a path ending in .mpd yields TYPE_DASH and
        // one ending in .m3u8 yields TYPE_HLS. Most other paths, such as .mp4, yield TYPE_OTHER.
        int type = Util.inferContentType(manifestUri);
        MediaSource mediaSource = null;

        switch (type) {
            case C.TYPE_DASH:
                DataSource.Factory dataSourceFactory = dataSourceFactoryProvider.provide(urlManifestMap, requestHeaders);
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(manifestUri));
                mediaSource.addEventListener(handler, eventListener);
                break;
            case C.TYPE_HLS:
                DataSource.Factory hlsDataSourceFactory = dataSourceFactoryProvider.provide(urlManifestMap, requestHeaders);
                mediaSource = new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(MediaItem.fromUri(manifestUri));
                mediaSource.addEventListener(handler, eventListener);
                break;
            case C.TYPE_OTHER:
                // The progressive path uses the cached factory, so the URL map and request headers
                // built above are not applied to it.
                DataSource.Factory cachingDataSourceFactory = dataSourceFactoryProvider.provideCachedFactory();
                mediaSource = new ProgressiveMediaSource.Factory(cachingDataSourceFactory).createMediaSource(MediaItem.fromUri(manifestUri));
                mediaSource.addEventListener(handler, eventListener);
                break;
            // Any other inferred type, such as Smooth Streaming (.ism), ends here with an
            // exception and never returns null.
            default:
                throw new IllegalStateException("Unsupported type: " + manifestUri.toString());
        }

        return mediaSource;
    }

}
