/*
 * Immutable request description: the constructor copies a Builder's nine fields. Where a base url
 * is null, it takes the streams or recommendations url from SapiMediaItemProviderConfig's
 * singleton at build time. toBuilder copies all fields back so one can be changed and rebuilt.
 * Equality, hashing and the breadcrumb use only id, uuidList, channelId and channelName, so
 * identifiers differing only in urls, query string, bucket or ad debug are equal. Parceling writes
 * all nine fields and rebuilds through Builder.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;

import java.util.List;
import java.util.Objects;

/**
 * What to ask the video server for: one video id, a list of ids, or a channel (by id or name) for
 * recommendations. The base urls default to the video server the config names.
 */
public class SapiMediaItemIdentifier implements MediaItemIdentifier {
    private final String id;
    /**
     * Held by reference; neither the builder nor toBuilder copies the list, so later changes to it
     * show through.
     */
    private final List<String> uuidList;
    private final String channelId;
    private final String channelName;
    private final String ncpBucketId;
    private final String adDebug;
    private final String baseUrl;
    private final String recommendedMediaItemsBaseUrl;
    private final String queryString;

    private SapiMediaItemIdentifier(Builder builder) {
        id = builder.id;
        uuidList = builder.uuidList;
        channelId = builder.channelId;
        channelName = builder.channelName;
        ncpBucketId = builder.ncpBucketId;
        adDebug = builder.adDebug;
        // The config is consulted only for a null url, and the result is fixed for this
        // identifier's lifetime.
        baseUrl = builder.baseUrl != null ? builder.baseUrl : SapiMediaItemProviderConfig.getInstance().getStreamsBaseUrl();
        recommendedMediaItemsBaseUrl = builder.recommendedMediaItemsBaseUrl != null ? builder.recommendedMediaItemsBaseUrl
                : SapiMediaItemProviderConfig.getInstance().getRecommendationsBaseUrl();
        queryString = builder.queryString;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Carries the resolved base urls, so a rebuilt identifier keeps them even if the config has
     * changed since.
     */
    public Builder toBuilder() {
        Builder b = new Builder();
        b.id = id;
        b.uuidList = uuidList;
        b.channelId = channelId;
        b.channelName = channelName;
        b.ncpBucketId = ncpBucketId;
        b.adDebug = adDebug;
        b.baseUrl = baseUrl;
        b.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
        b.queryString = queryString;
        return b;
    }

    @Override
    public String getId() {
        return id;
    }

    public List<String> getUuidList() {
        return uuidList;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getNcpBucketId() {
        return ncpBucketId;
    }

    public String getAdDebug() {
        return adDebug;
    }

    /** The streams url, with %s where the comma-separated video ids go. */
    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getRecommendedMediaItemsBaseUrl() {
        return recommendedMediaItemsBaseUrl;
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    @Override
    public MediaItemInstrumentation getMediaItemInstrumentation() {
        // Always null for this identifier.
        return null;
    }

    @Override
    public String getBreadcrumb() {
        return "SapiMediaItemIdentifier{id=" + id + ", uuidList=" + uuidList + ", channelId=" + channelId
                + ", channelName=" + channelName + "}";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null; a subclass instance with the same four fields counts as
        // equal.
        if (!(o instanceof SapiMediaItemIdentifier)) {
            return false;
        }
        SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) o;
        return Objects.equals(id, that.id) && Objects.equals(uuidList, that.uuidList)
                && Objects.equals(channelId, that.channelId) && Objects.equals(channelName, that.channelName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal identifiers hash alike.
        return Objects.hash(id, uuidList, channelId, channelName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null list is written so that createStringArrayList reads it back as null.
        dest.writeStringList(uuidList);
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(ncpBucketId);
        dest.writeString(adDebug);
        dest.writeString(baseUrl);
        dest.writeString(recommendedMediaItemsBaseUrl);
        dest.writeString(queryString);
    }

    public static final Parcelable.Creator<SapiMediaItemIdentifier> CREATOR = new Parcelable.Creator<SapiMediaItemIdentifier>() {
        @Override
        public SapiMediaItemIdentifier createFromParcel(Parcel in) {
            // Reading through Builder means build() runs again, so a null url read back is again
            // replaced by the config default. The read order must match writeToParcel.
            Builder builder = new Builder();
            builder.id = in.readString();
            builder.uuidList = in.createStringArrayList();
            builder.channelId = in.readString();
            builder.channelName = in.readString();
            builder.ncpBucketId = in.readString();
            builder.adDebug = in.readString();
            builder.baseUrl = in.readString();
            builder.recommendedMediaItemsBaseUrl = in.readString();
            builder.queryString = in.readString();
            return builder.build();
        }

        @Override
        public SapiMediaItemIdentifier[] newArray(int size) {
            return new SapiMediaItemIdentifier[size];
        }
    };

    /**
     * Only id, uuidList, channelId and channelName have public setters; the other five fields are
     * set only from inside this class, by toBuilder and CREATOR.
     */
    public static class Builder {
        private String id;
        private List<String> uuidList;
        private String channelId;
        private String channelName;
        private String ncpBucketId;
        private String adDebug;
        private String baseUrl;
        private String recommendedMediaItemsBaseUrl;
        private String queryString;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder uuidList(List<String> uuidList) {
            this.uuidList = uuidList;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        /**
         * Neither id, list nor channel is required; build accepts any combination, all null
         * included.
         */
        public SapiMediaItemIdentifier build() {
            return new SapiMediaItemIdentifier(this);
        }
    }
}
