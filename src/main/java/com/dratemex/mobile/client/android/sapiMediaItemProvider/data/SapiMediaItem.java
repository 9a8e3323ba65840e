/*
 * Mutable media item of type "sapi" whose fields are set piece by piece through setters, while
 * every instance shares one static SapiMediaItemDelegate. Its id falls back to the identifier's
 * id, and its ads delegate is created lazily from the VRM string. Parceling carries only the id,
 * identifier, source url and mime type, experience name and type, mime type and custom info.
 * Everything else, including breaks, metadata and VRM, comes back at its default.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video of the video server: built with just an identifier, then filled in (source, metadata) from
 * the server's answer. The experience and presentation settings go with the request.
 */
public class SapiMediaItem implements MediaItem<Break, SapiSource, SapiMediaItemIdentifier, SapiMediaItemDelegate, SapiMetaData, AdsDelegate> {
    /**
     * One instance shared by every item; getMediaItemDelegate returns it.
     */
    private static final SapiMediaItemDelegate DELEGATE = new SapiMediaItemDelegate();

    /**
     * Optional override: getId prefers it over the identifier's id.
     */
    private String id;
    private SapiMediaItemIdentifier mediaItemIdentifier;
    private SapiSource source;
    private SapiMetaData metaData;
    private long sourceExpirationTime;
    /**
     * The maps start empty and their setters turn null into a new empty map, so the getters never
     * return null. The getters return the live maps, so callers' changes affect the item.
     */
    private Map<String, String> customInfo = new HashMap<>();
    private Map<String, String> customOptionsMap = new HashMap<>();
    private Map<String, String> networkHeaders = new HashMap<>();
    /**
     * Final and handed out directly by getBreaks; addBreak, addBreaks and removeBreaks change it
     * in place.
     */
    private final List<Break> breaks = new ArrayList<>();
    private Location location;
    /**
     * Default to empty strings rather than null.
     */
    private String experienceName = "";
    private String experienceType = "";
    private String experienceBucket;
    private boolean vertical;
    private boolean audioOnly;
    private String mimeType;
    private float aspectRatio;
    private int containerWidth;
    private int containerHeight;
    private VideoAnnotationDetails videoAnnotationDetails;
    private SapiMediaItemInstrumentation mediaItemInstrumentation;
    private String vrm;
    private AdsDelegate adsDelegate;

    public SapiMediaItem() {
    }

    @Override
    public String getId() {
        // Example: with no id set and an identifier whose id is "v1", returns "v1"; with neither,
        // returns null.
        return id != null ? id : mediaItemIdentifier != null ? mediaItemIdentifier.getId() : null;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return "sapi";
    }

    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    @Override
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public String getPosterUrl() {
        // Empty string, not null, while no metadata is set.
        return metaData != null ? metaData.getPosterUrl() : "";
    }

    @Override
    public long getSourceExpirationTime() {
        return sourceExpirationTime;
    }

    @Override
    public void setSourceExpirationTime(long sourceExpirationTime) {
        this.sourceExpirationTime = sourceExpirationTime;
    }

    @Override
    public SapiSource getSource() {
        return source;
    }

    @Override
    public void setSource(SapiSource source) {
        this.source = source;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public void setCustomInfo(Map<String, String> info) {
        customInfo = info != null ? info : new HashMap<>();
    }

    public Map<String, String> getCustomOptionsMap() {
        return customOptionsMap;
    }

    public void setCustomOptionsMap(Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap != null ? customOptionsMap : new HashMap<>();
    }

    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    @Override
    public List<Break> getBreaks() {
        return breaks;
    }

    @Override
    public void addBreak(int index, Break bi) {
        // index must lie in 0..size, else the list throws IndexOutOfBoundsException; breaks from
        // that position on shift right.
        breaks.add(index, bi);
    }

    @Override
    public void addBreaks(List<Break> list) {
        // Appends in list order without checking for duplicates.
        breaks.addAll(list);
    }

    @Override
    public void removeBreaks(List<Break> list) {
        // Removes every break equal to any in list, including all duplicate copies.
        breaks.removeAll(list);
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return mediaItemIdentifier;
    }

    @Override
    public void setMediaItemIdentifier(SapiMediaItemIdentifier mediaItemIdentifier) {
        this.mediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public SapiMediaItemDelegate getMediaItemDelegate() {
        return DELEGATE;
    }

    /** The VRM answer (JSON) that came with the video: which ads to look for before it plays; null for none. */
    public String getVrm() {
        return vrm;
    }

    public void setVrm(String vrm) {
        this.vrm = vrm;
    }

    /** The video's ads, for an item with a VRM answer: a VRM ads delegate of its own, made on first use. */
    @Override
    public AdsDelegate getAdsDelegate() {
        // Created once, and only when a VRM answer is present. Null is returned until setVrm gives
        // one, and a later setVrm does not replace a delegate already made.
        if (adsDelegate == null && vrm != null) {
            adsDelegate = VRMAdsDelegate.forMediaItem(this);
        }
        return adsDelegate;
    }

    @Override
    public MediaItem getCopyWithIdentifierOnly() {
        // The copy shares the same identifier object; every other field, breaks included, starts
        // at its default.
        SapiMediaItem copy = new SapiMediaItem();
        copy.mediaItemIdentifier = mediaItemIdentifier;
        return copy;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // Built fresh on each call; the experience name is reported even when empty.
        Map<String, Object> info = new HashMap<>();
        info.put("id", getId());
        info.put("streamingUrl", getStreamingUrl());
        info.put("experienceName", experienceName);
        return info;
    }

    @Override
    public String getExoMediaId() {
        // Same value as getId, including its fall-back to the identifier.
        return getId();
    }

    @Override
    public int getContainerWidth() {
        return containerWidth;
    }

    @Override
    public void setContainerWidth(int width) {
        containerWidth = width;
    }

    @Override
    public int getContainerHeight() {
        return containerHeight;
    }

    @Override
    public void setContainerHeight(int height) {
        containerHeight = height;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public String getExperienceBucket() {
        return experienceBucket;
    }

    public void setExperienceBucket(String experienceBucket) {
        this.experienceBucket = experienceBucket;
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public VideoAnnotationDetails getVideoAnnotationDetails() {
        return videoAnnotationDetails;
    }

    /**
     * True only when details exist and carry an annotation type.
     */
    public boolean checkVideoAnnotationNotNullAndHasAnnotationType() {
        return videoAnnotationDetails != null && videoAnnotationDetails.getVideoAnnotationType() != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel exactly.
        dest.writeString(id);
        dest.writeParcelable(mediaItemIdentifier, flags);
        // The source travels as its url and mime type; a null source writes two nulls.
        dest.writeString(source != null ? source.getStreamingUrl() : null);
        dest.writeString(source != null ? source.getMimeType() : null);
        dest.writeString(experienceName);
        dest.writeString(experienceType);
        dest.writeString(mimeType);
        dest.writeMap(customInfo);
    }

    public static final Parcelable.Creator<SapiMediaItem> CREATOR = new Parcelable.Creator<SapiMediaItem>() {
        @Override
        public SapiMediaItem createFromParcel(Parcel in) {
            SapiMediaItem item = new SapiMediaItem();
            // Fields that are not parceled, such as vrm, keep their defaults, so getAdsDelegate
            // returns null on the restored item until setVrm is called.
            item.id = in.readString();
            item.mediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
            String url = in.readString();
            String sourceMime = in.readString();
            // A source is rebuilt only when a url was read, so a source whose url was null comes
            // back as null.
            item.source = url != null ? new SapiSource(url, sourceMime) : null;
            item.experienceName = in.readString();
            item.experienceType = in.readString();
            item.mimeType = in.readString();
            // Fills the field's existing empty map rather than replacing it.
            in.readMap(item.customInfo, String.class.getClassLoader());
            return item;
        }

        @Override
        public SapiMediaItem[] newArray(int size) {
            return new SapiMediaItem[size];
        }
    };

    public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
        return mediaItemInstrumentation;
    }

    public void setMediaItemInstrumentation(SapiMediaItemInstrumentation mediaItemInstrumentation) {
        this.mediaItemInstrumentation = mediaItemInstrumentation;
    }
}
