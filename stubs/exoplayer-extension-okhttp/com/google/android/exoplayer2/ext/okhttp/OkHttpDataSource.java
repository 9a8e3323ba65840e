// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSource (2.19.1 not served): an HttpDataSource over OkHttp, state kept in protected fields for subclasses.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    public static class Factory implements HttpDataSource.Factory {
        protected final RequestProperties defaultRequestProperties = new RequestProperties();
        protected final Call.Factory callFactory;
        @Nullable protected String userAgent;
        @Nullable protected TransferListener transferListener;
        @Nullable protected CacheControl cacheControl;
        @Nullable protected Predicate<String> contentTypePredicate;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @Override
        public final Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            this.defaultRequestProperties.clearAndSet(defaultRequestProperties);
            return this;
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            this.transferListener = transferListener;
            return this;
        }

        @Override
        public HttpDataSource createDataSource() {
            // The factory has no setter for cacheControl or contentTypePredicate, so each source
            // it makes gets both as null; ExoPlayer's factory offers setCacheControl and
            // setContentTypePredicate.
            OkHttpDataSource dataSource = new OkHttpDataSource(callFactory, userAgent, cacheControl, defaultRequestProperties, contentTypePredicate);
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            return dataSource;
        }
    }

    protected final Call.Factory callFactory;
    protected final RequestProperties requestProperties = new RequestProperties();
    @Nullable protected final String userAgent;
    @Nullable protected final CacheControl cacheControl;
    @Nullable protected final RequestProperties defaultRequestProperties;
    @Nullable protected Predicate<String> contentTypePredicate;
    @Nullable protected DataSpec dataSpec;
    @Nullable protected Response response;
    @Nullable protected InputStream responseByteStream;
    protected boolean opened;
    protected long bytesToRead;
    protected long bytesRead;

    public OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent, @Nullable CacheControl cacheControl,
                            @Nullable RequestProperties defaultRequestProperties, @Nullable Predicate<String> contentTypePredicate) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
        this.defaultRequestProperties = defaultRequestProperties;
        this.contentTypePredicate = contentTypePredicate;
    }

    @Nullable
    @Override
    public Uri getUri() {
        if (response != null) return Uri.parse(response.request().url().toString());
        return dataSpec == null ? null : dataSpec.uri;
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        // Each request is a GET with no body, and no "Accept-Encoding: identity" header is added
        // when the DataSpec does not allow gzip; ExoPlayer's source uses the DataSpec's HTTP
        // method and body and adds that header.
        Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
        if (cacheControl != null) builder.cacheControl(cacheControl);
        if (defaultRequestProperties != null) {
            for (Map.Entry<String, String> e : defaultRequestProperties.getSnapshot().entrySet()) builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : requestProperties.getSnapshot().entrySet()) builder.header(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : dataSpec.httpRequestHeaders.entrySet()) builder.header(e.getKey(), e.getValue());
        if (dataSpec.position != 0 || dataSpec.length != -1) {
            builder.header("Range", "bytes=" + dataSpec.position + "-" + (dataSpec.length == -1 ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1)));
        }
        if (userAgent != null) builder.header("User-Agent", userAgent);
        try {
            response = callFactory.newCall(builder.build()).execute();
            responseByteStream = response.body().byteStream();
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, 1);
        }
        // An error response's body is not read, so the exception carries an empty byte array;
        // ExoPlayer's source puts the body in the exception and, for a 416 whose requested
        // position equals the document size, opens with zero bytes instead of throwing.
        if (!response.isSuccessful()) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            closeConnectionQuietly();
            throw new InvalidResponseCodeException(response.code(), response.message(), null, headers, dataSpec, Util.EMPTY_BYTE_ARRAY);
        }
        // contentTypePredicate is never applied here; ExoPlayer's source throws
        // InvalidContentTypeException when the predicate rejects the response's Content-Type.
        long skip = response.code() == 200 && dataSpec.position != 0 ? dataSpec.position : 0;
        long contentLength = response.body().contentLength();
        bytesToRead = dataSpec.length != -1 ? dataSpec.length : (contentLength != -1 ? contentLength - skip : -1);
        opened = true;
        transferStarted(dataSpec);
        skipFully(skip, dataSpec);
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) return 0;
        if (bytesToRead != -1) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) return -1;
            length = (int) Math.min(length, remaining);
        }
        try {
            int read = responseByteStream.read(buffer, offset, length);
            if (read == -1) return -1;
            bytesRead += read;
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, 2);
        }
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            transferEnded();
            closeConnectionQuietly();
        }
    }

    /** Reads and drops bytesToSkip bytes of the response. */
    protected void skipFully(long bytesToSkip, DataSpec dataSpec) throws HttpDataSourceException {
        byte[] skipBuffer = new byte[4096];
        try {
            while (bytesToSkip > 0) {
                int read = responseByteStream.read(skipBuffer, 0, (int) Math.min(bytesToSkip, skipBuffer.length));
                if (read == -1) throw new HttpDataSourceException(dataSpec, 2008, 1);
                bytesToSkip -= read;
                bytesTransferred(read);
            }
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, 1);
        }
    }

    protected void closeConnectionQuietly() {
        if (response != null) {
            response.close();
            response = null;
        }
        responseByteStream = null;
    }
}
