/*
 * Holds the input for one video and carries it between components. It is built only through
 * Builder, or through toBuilder for a changed copy. toMediaItems turns it into a media item for
 * the player SDK, and it is written to and read from a Parcel field by field in a fixed order. A
 * non-empty videoUrl takes precedence over videoUUid, both here and in YVideoPlayer.loadVideo.
 * customOptions is never null, because the builder starts with an empty map and copies any map
 * given to it.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What to play: a video uuid (resolved by the video server) or a direct stream url, with its format. */
public class InputOptions implements Parcelable {
    /** mimeType value for progressive mp4 (the other values pick adaptive streams). */
    public static final int MIME_TYPE_MP4 = 0;
    /**
     * The builder's default; any value other than MIME_TYPE_MP4 leaves the mime hint unset.
     */
    public static final int MIME_TYPE_DEFAULT = -1;

    private final String videoUUid;
    private final String videoUrl;
    private final int mimeType;
    private final String experienceName;
    private final String experienceType;
    private final String lightboxVideosMode;
    /**
     * May be null; writeToParcel writes a presence flag before it.
     */
    private final InstrumentationParamOptions instrumentationParamOptions;
    /** Extra query options sent with the video request (empty unless given). */
    private final Map<String, String> customOptions;

    private InputOptions(Builder builder) {
        videoUUid = builder.videoUUid;
        videoUrl = builder.videoUrl;
        mimeType = builder.mimeType;
        experienceName = builder.experienceName;
        experienceType = builder.experienceType;
        lightboxVideosMode = builder.lightboxVideosMode;
        instrumentationParamOptions = builder.instrumentationParamOptions;
        // toBuilder passes this map through customOptions, which copies it, so a changed copy does
        // not share it.
        customOptions = builder.customOptions;
    }

    /** A builder holding these options, to change some of them in a copy. */
    public Builder toBuilder() {
        return new Builder().videoUUid(videoUUid).videoUrl(videoUrl).mimeType(mimeType)
                .experienceName(experienceName).experienceType(experienceType)
                .lightboxVideosMode(lightboxVideosMode).instrumentationParamOptions(instrumentationParamOptions).customOptions(customOptions);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getVideoUUid() {
        return videoUUid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    /** Which videos a lightbox shows after this one (a LightBoxActivity.LightboxVideosMode value), or null. */
    public String getLightboxVideosMode() {
        return lightboxVideosMode;
    }

    public InstrumentationParamOptions getInstrumentationParamOptions() {
        return instrumentationParamOptions;
    }

    /**
     * The media items to play: the stream at videoUrl as it is, else the video videoUUid, whose
     * stream its media item delegate (the video server) resolves.
     */
    public List<MediaItem<?, ?, ?, ?, ?, ?>> toMediaItems() {
        // The list always holds exactly one item.
        SapiMediaItem item = new SapiMediaItem();
        item.setExperienceName(experienceName);
        // The item's own experience type stays in place unless one was given.
        if (experienceType != null) {
            item.setExperienceType(experienceType);
        }
        if (mimeType == MIME_TYPE_MP4) {
            item.setMimeType("mp4");
        }
        // A url of length zero counts as no url and falls to the uuid branch, the same test
        // TextUtils.isEmpty makes in YVideoPlayer.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            item.setId(videoUrl);
            // The source gets "video/mp4" only for MIME_TYPE_MP4 and null otherwise.
            item.setSource(new SapiSource(videoUrl, mimeType == MIME_TYPE_MP4 ? "video/mp4" : null));
        } else {
            item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(videoUUid).build());
        }
        // Added on top of any options the item already holds; the same key takes the value from
        // here.
        item.getCustomOptionsMap().putAll(customOptions);
        List<MediaItem<?, ?, ?, ?, ?, ?>> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    public static class Builder {
        private String videoUUid;
        private String videoUrl;
        /**
         * Set to -1 because MIME_TYPE_MP4 is 0, the int default, so an unset builder would
         * otherwise ask for mp4.
         */
        private int mimeType = MIME_TYPE_DEFAULT;
        private String experienceName;
        private String experienceType;
        private String lightboxVideosMode;
        private InstrumentationParamOptions instrumentationParamOptions;
        /**
         * Starts empty, so options built without customOptions still have a map to parcel and to
         * copy.
         */
        private Map<String, String> customOptions = new HashMap<>();

        public Builder videoUUid(String videoUUid) {
            this.videoUUid = videoUUid;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder mimeType(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder experienceName(String experienceName) {
            this.experienceName = experienceName;
            return this;
        }

        public Builder experienceType(String experienceType) {
            this.experienceType = experienceType;
            return this;
        }

        public Builder lightboxVideosMode(String lightboxVideosMode) {
            this.lightboxVideosMode = lightboxVideosMode;
            return this;
        }

        public Builder instrumentationParamOptions(InstrumentationParamOptions instrumentationParamOptions) {
            this.instrumentationParamOptions = instrumentationParamOptions;
            return this;
        }

        public Builder customOptions(Map<String, String> customOptions) {
            // The copy keeps later changes to the caller's map out of these options, and null
            // becomes an empty map.
            this.customOptions = customOptions != null ? new HashMap<>(customOptions) : new HashMap<>();
            return this;
        }

        public InputOptions build() {
            return new InputOptions(this);
        }
    }

    /** Ids the client gives for the analytics of the videos played with these options. */
    public static class InstrumentationParamOptions {
        private final String paId;
        private final String requestId;

        public InstrumentationParamOptions(String paId, String requestId) {
            this.paId = paId;
            this.requestId = requestId;
        }

        public String getPaId() {
            return paId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUUid);
        dest.writeString(videoUrl);
        dest.writeInt(mimeType);
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeString(lightboxVideosMode);
        // A 1 or 0 flag marks whether the nested ids follow; createFromParcel reads the two
        // strings only after a 1.
        dest.writeInt(instrumentationParamOptions != null ? 1 : 0);
        if (instrumentationParamOptions != null) {
            dest.writeString(instrumentationParamOptions.getPaId());
            dest.writeString(instrumentationParamOptions.getRequestId());
        }
        // The map is written last; createFromParcel must read every field in this exact order.
        dest.writeMap(customOptions);
    }

    public static final Creator<InputOptions> CREATOR = new Creator<InputOptions>() {
        @Override
        public InputOptions createFromParcel(Parcel in) {
            // Reads uuid, url, mime type, experience name, experience type and lightbox mode, in
            // the order writeToParcel wrote them.
            Builder builder = new Builder().videoUUid(in.readString()).videoUrl(in.readString()).mimeType(in.readInt())
                    .experienceName(in.readString()).experienceType(in.readString()).lightboxVideosMode(in.readString());
            if (in.readInt() == 1) {
                builder.instrumentationParamOptions(new InstrumentationParamOptions(in.readString(), in.readString()));
            }
            Map<String, String> customOptions = new HashMap<>();
            // readMap fills a fresh map, which customOptions then copies once more into the
            // builder.
            in.readMap(customOptions, InputOptions.class.getClassLoader());
            builder.customOptions(customOptions);
            return builder.build();
        }

        @Override
        public InputOptions[] newArray(int size) {
            return new InputOptions[size];
        }
    };
}
