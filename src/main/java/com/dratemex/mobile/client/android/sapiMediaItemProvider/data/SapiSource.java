/*
 * Holds a resolved video's streaming url and mime type, and serves as the Source, the SourceItem
 * and the Stream at once. getSourceItemList and getStreams each return a one-element list holding
 * this object, and getStreamUrl gives the same url as getStreamingUrl. Sources are made by the
 * constructor or the Builder. Equality and hash are based on the url alone.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Where a resolved video streams from: the url the player opens and its mime type. */
public class SapiSource implements Source<SourceItem>, SourceItem, Stream {
    private final String streamingUrl;
    private final String mimeType;

    public SapiSource(String streamingUrl, String mimeType) {
        this.streamingUrl = streamingUrl;
        this.mimeType = mimeType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Builds a source from its streaming url and content (mime) type. */
    public static final class Builder {
        /**
         * Fields left unset stay null and pass into the built source as null.
         */
        private String streamingUrl;
        private String contentType;

        public Builder streamingUrl(String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public SapiSource build() {
            return new SapiSource(streamingUrl, contentType);
        }
    }

    /** The url to stream from, "" for none, so that a break item without it has no valid source. */
    public static String getValidStreamingUrl(String streamingUrl) {
        // A null url becomes "", and any other url is trimmed; for example " a " gives "a", and a
        // url of only spaces also ends up as "".
        return streamingUrl == null ? "" : streamingUrl.trim();
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public List<SourceItem> getSourceItemList() {
        // A one-element list that holds this source, so the item list never has more than one
        // entry.
        return Collections.singletonList(this);
    }

    @Override
    public List<Stream> getStreams() {
        return Collections.singletonList(this);
    }

    @Override
    public String getStreamUrl() {
        return streamingUrl;
    }

    @Override
    public String getManifest() {
        // The stream is described by its url alone, so there is no manifest text.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Two sources with the same url but different mime types are equal; this matches hashCode,
        // which also hashes the url only.
        return o instanceof SapiSource && Objects.equals(streamingUrl, ((SapiSource) o).streamingUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(streamingUrl);
    }
}
