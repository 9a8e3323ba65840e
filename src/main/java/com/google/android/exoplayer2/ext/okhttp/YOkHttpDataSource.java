/*
 * Streams HTTP data over OkHttp and adds three things to the base OkHttp source. A per-URI string
 * cache can answer open() without any request. Requests to one host's key path carry a token
 * header that responses can refresh. A listener receives a marker header and the request's timing.
 * open() builds the request with makeRequest, runs it synchronously, checks the status and content
 * type, then works out how many bytes to skip and read. close() reports timing only if open()
 * marked the source opened.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpUtil;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Predicate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class YOkHttpDataSource extends OkHttpDataSource {
    /**
     * Path fragment that marks key requests; makeRequest checks it on the request path and open()
     * checks it on the final response URL.
     */
    private static final String AES_LICENSE_SERVER_PATH_FILTER = "/keys/";
    private static final String ATLAS_MARKERS_HEADER = "X-ATLAS-MARKERS";
    /**
     * Name of both the request header carrying the token and the customParams key it is stored
     * under.
     */
    private static final String HEADER_KEY_FOR_AES_TOKEN = "skt";
    private static final String HOST_FOR_AES_KEYS = "video-api.streaming.example";
    /**
     * Set when a network open starts and read by close() to measure the request duration.
     */
    private long dataSourceOpenTime;
    private final YDataSourceListener dataSourceListener;
    /**
     * Holds the current token under the skt key; updateSktHeader writes into this same map, so
     * later requests built by this instance send the new value.
     */
    private Map<String, String> customParams;

    private String TAG = "YOkHttpDataSource";
    /**
     * Maps URI strings to playlist text; a hit lets open() serve the text without a network
     * request.
     */
    private final Map<String, String> localMediaPlaylistCache;

    /**
     * Carries the status code, response headers and body text of a failed response alongside the
     * usual open-time exception data.
     */
    public static final class InvalidResponseCodeWithBodyException extends HttpDataSourceException {
        public final Map<String, List<String>> headerFields;
        public final int responseCode;
        public final String responseBody;

        public InvalidResponseCodeWithBodyException(int responseCode, Map<String, List<String>> headerFields, DataSpec dataSpec, String responseBody) {
            super("Response code: " + responseCode, dataSpec, HttpDataSourceException.TYPE_OPEN);
            this.responseCode = responseCode;
            this.headerFields = headerFields;
            this.responseBody = responseBody;
        }
    }

    public YOkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, @Nullable CacheControl cacheControl, @Nullable RequestProperties defaultRequestProperties, @Nullable Predicate<String> contentTypePredicate, @Nullable Map<String, String> localMediaPlaylistCache, YDataSourceListener listener, Map<String, String> customParams) {
        super(callFactory, userAgent, cacheControl, defaultRequestProperties, contentTypePredicate);
        this.dataSourceListener = listener;
        this.customParams = customParams;
        this.localMediaPlaylistCache = localMediaPlaylistCache;
    }

    /**
     * Returns true only when a token is already stored, the response has a skt header, and the two
     * values differ; it then replaces the stored token. For example, stored "a" and response "b"
     * gives true and stores "b". A null map, a missing header or equal values all give false with
     * no change.
     */
    private boolean updateSktHeader(Response response) {
        if (this.customParams == null || this.customParams.get(HEADER_KEY_FOR_AES_TOKEN) == null || response.header(HEADER_KEY_FOR_AES_TOKEN) == null || TextUtils.equals(this.customParams.get(HEADER_KEY_FOR_AES_TOKEN), response.header(HEADER_KEY_FOR_AES_TOKEN))) {
            return false;
        }
        Log.d(this.TAG, "AES Header key changed from previous one stored:");
        this.customParams.put(HEADER_KEY_FOR_AES_TOKEN, response.header(HEADER_KEY_FOR_AES_TOKEN));
        return true;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        // Resets the read counters before either branch, so a reused instance starts from zero.
        this.dataSpec = dataSpec;
        long bytesToSkip = 0;
        this.bytesRead = 0;
        this.bytesToRead = 0;
        // No cache, or a cache miss, takes the network path; a hit goes to the in-memory branch at
        // the end.
        if (this.localMediaPlaylistCache == null || this.localMediaPlaylistCache.get(dataSpec.uri.toString()) == null) {
            transferInitializing(dataSpec);
            // Recorded before the call runs, so the duration reported in close() includes
            // connection and response time.
            this.dataSourceOpenTime = SystemClock.elapsedRealtime();
            Request request = makeRequest(dataSpec);
            Response response;
            ResponseBody responseBody;
            try {
                response = this.callFactory.newCall(request).execute();
                this.response = response;
                // The body is required; a null body fails the assertion here rather than later
                // when reading.
                responseBody = Assertions.checkNotNull(response.body());
                this.responseByteStream = responseBody.byteStream();
            } catch (IOException e) {
                throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            int code = response.code();
            if (code == 200 && response.request().url().toString().contains(AES_LICENSE_SERVER_PATH_FILTER) && !updateSktHeader(response)) {
                // Created but not thrown; the request goes on.
                new HttpDataSourceException("Missing header value for key: skt", dataSpec, HttpDataSourceException.TYPE_OPEN);
            }
            if (!response.isSuccessful()) {
                if (code == 416) {
                    if (dataSpec.position == HttpUtil.getDocumentSize(response.headers().get("Content-Range"))) {
                        this.opened = true;
                        transferStarted(dataSpec);
                        if (dataSpec.length != C.LENGTH_UNSET) {
                            bytesToSkip = dataSpec.length;
                        }
                        return bytesToSkip;
                    }
                }
                byte[] errorResponseBody;
                try {
                    // The error body is read before the connection closes so it can go into the
                    // exception; a read failure falls back to an empty array.
                    errorResponseBody = Util.toByteArray(Assertions.checkNotNull(this.responseByteStream));
                } catch (IOException e) {
                    errorResponseBody = Util.EMPTY_BYTE_ARRAY;
                }
                Map<String, List<String>> multimap = response.headers().toMultimap();
                closeConnectionQuietly();
                // Only a 416 that missed the end-of-resource case above gets a
                // position-out-of-range cause.
                DataSourceException cause = code == 416 ? new DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE) : null;
                throw new InvalidResponseCodeException(code, response.message(), cause, multimap, dataSpec, errorResponseBody);
            }
            MediaType mediaType = responseBody.contentType();
            // A missing content type is tested against the predicate as an empty string.
            String contentType = "";
            if (mediaType != null) {
                contentType = mediaType.toString();
            }
            if (this.contentTypePredicate == null || this.contentTypePredicate.apply(contentType)) {
                // A 200 answer to a request with a nonzero position means the server ignored the
                // Range header and sent the whole resource, so the start has to be skipped here.
                if (code == 200 && dataSpec.position != 0) {
                    bytesToSkip = dataSpec.position;
                }
                if (dataSpec.length != C.LENGTH_UNSET) {
                    this.bytesToRead = dataSpec.length;
                } else {
                    long contentLength = responseBody.contentLength();
                    // Example: position 1000 answered with 200 and Content-Length 5000 gives
                    // bytesToSkip 1000 and bytesToRead 4000; an unknown length (-1) leaves the
                    // count unset.
                    this.bytesToRead = contentLength != -1 ? contentLength - bytesToSkip : C.LENGTH_UNSET;
                }
                if (this.dataSourceListener != null) {
                    String header = response.header(ATLAS_MARKERS_HEADER);
                    if (header != null) {
                        this.dataSourceListener.onAtlasMarkersChanged(header);
                    }
                }
                // The source is marked opened before skipping so transfer listeners see the start;
                // a failing skip closes the connection before rethrowing.
                this.opened = true;
                transferStarted(dataSpec);
                try {
                    skipFully(bytesToSkip, dataSpec);
                    return this.bytesToRead;
                } catch (HttpDataSourceException e) {
                    closeConnectionQuietly();
                    throw e;
                }
            } else {
                closeConnectionQuietly();
                throw new InvalidContentTypeException(contentType, dataSpec);
            }
        } else {
            // The cached text is returned as UTF-8 bytes with bytesToRead taken from
            // dataSpec.length, which may be unset; no transfer callbacks run and opened stays
            // false on this path.
            this.bytesToRead = dataSpec.length;
            this.responseByteStream = new ByteArrayInputStream(this.localMediaPlaylistCache.get(dataSpec.uri.toString()).getBytes(Charset.forName("UTF-8")));
            return this.bytesToRead;
        }
    }

    /**
     * Builds the OkHttp request; a URI that OkHttp cannot parse as an HTTP URL ends in the
     * Malformed URL exception at the bottom.
     */
    private Request makeRequest(DataSpec dataSpec) throws HttpDataSourceException {
        long position = dataSpec.position;
        long length = dataSpec.length;
        HttpUrl httpUrl = HttpUrl.parse(dataSpec.uri.toString());
        if (httpUrl != null) {
            Request.Builder builder = new Request.Builder().url(httpUrl);
            if (this.cacheControl != null) {
                builder.cacheControl(this.cacheControl);
            }
            // The stored token is attached only for the key host and a path containing the key
            // fragment.
            if (TextUtils.equals(dataSpec.uri.getHost(), HOST_FOR_AES_KEYS) && dataSpec.uri.getPath().contains(AES_LICENSE_SERVER_PATH_FILTER)) {
                builder.addHeader(HEADER_KEY_FOR_AES_TOKEN, this.customParams.get(HEADER_KEY_FOR_AES_TOKEN));
            }
            // Headers merge in rising priority: defaults, then this instance's request properties,
            // then the DataSpec's own, with later keys overwriting earlier ones. builder.header
            // then replaces any same-named header already added.
            Map<String, String> headers = new HashMap<>();
            if (this.defaultRequestProperties != null) {
                headers.putAll(this.defaultRequestProperties.getSnapshot());
            }
            headers.putAll(this.requestProperties.getSnapshot());
            headers.putAll(dataSpec.httpRequestHeaders);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // buildRangeRequestHeader gives null for position 0 with an unset length, so a
            // whole-resource request sends no Range.
            String rangeHeader = HttpUtil.buildRangeRequestHeader(position, length);
            if (rangeHeader != null) {
                builder.addHeader("Range", rangeHeader);
            }
            if (this.userAgent != null) {
                builder.addHeader("User-Agent", this.userAgent);
            }
            // Without the gzip flag the server is asked for an unencoded body, so byte counts
            // match the requested range.
            if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
                builder.addHeader("Accept-Encoding", "identity");
            }
            RequestBody requestBody = null;
            if (dataSpec.httpBody != null) {
                requestBody = RequestBody.create((MediaType) null, dataSpec.httpBody);
            } else if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
                requestBody = RequestBody.create((MediaType) null, Util.EMPTY_BYTE_ARRAY);
            }
            builder.method(dataSpec.getHttpMethodString(), requestBody);
            return builder.build();
        }
        throw new HttpDataSourceException("Malformed URL", dataSpec, PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK,
                HttpDataSourceException.TYPE_OPEN);
    }

    @Override
    public void close() {
        // Duration is measured from the last network open. The transfer callback and listener
        // report run only while the source is marked opened, which also makes a second close do
        // nothing.
        long durationMs = SystemClock.elapsedRealtime() - this.dataSourceOpenTime;
        if (this.opened) {
            this.opened = false;
            transferEnded();
            if (!(this.dataSourceListener == null || getUri() == null)) {
                this.dataSourceListener.onNetworkRequestCompleted(getUri().buildUpon().build(), this.dataSourceOpenTime, durationMs);
            }
            closeConnectionQuietly();
        }
    }
}
