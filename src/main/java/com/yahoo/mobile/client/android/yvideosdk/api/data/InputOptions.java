package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import java.util.ArrayList;
import java.util.List;

/** What to play: a video uuid (resolved by the video server) or a direct stream url, with its format. */
public class InputOptions {
    /** mimeType value for progressive mp4 (the other values pick adaptive streams). */
    public static final int MIME_TYPE_MP4 = 0;
    public static final int MIME_TYPE_DEFAULT = -1;

    private final String videoUUid;
    private final String videoUrl;
    private final int mimeType;
    private final String experienceName;

    private InputOptions(Builder builder) {
        videoUUid = builder.videoUUid;
        videoUrl = builder.videoUrl;
        mimeType = builder.mimeType;
        experienceName = builder.experienceName;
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

    /**
     * The media items to play: the stream at videoUrl as it is, else the video videoUUid, whose
     * stream its media item delegate (the video server) resolves.
     */
    public List<MediaItem<?, ?, ?, ?, ?, ?>> toMediaItems() {
        SapiMediaItem item = new SapiMediaItem();
        item.setExperienceName(experienceName);
        if (mimeType == MIME_TYPE_MP4) {
            item.setMimeType("mp4");
        }
        if (videoUrl != null && !videoUrl.isEmpty()) {
            item.setId(videoUrl);
            item.setSource(new SapiSource(videoUrl, mimeType == MIME_TYPE_MP4 ? "video/mp4" : null));
        } else {
            item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(videoUUid).build());
        }
        List<MediaItem<?, ?, ?, ?, ?, ?>> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    public static class Builder {
        private String videoUUid;
        private String videoUrl;
        private int mimeType = MIME_TYPE_DEFAULT;
        private String experienceName;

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

        public InputOptions build() {
            return new InputOptions(this);
        }
    }
}
