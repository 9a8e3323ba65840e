package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A MediaItem is a container for the information you might use when
 * attempting to play this piece of video on the device.
 */
public interface MediaItem<
        BreakType extends Break,
        T extends Source,
        InputType extends MediaItemIdentifier,
        MediaItemDelegateType extends MediaItemDelegate,
        MetaDataType extends MetaData,
        AdsDelegateType extends AdsDelegate>
        extends Parcelable
{

    /**
     * Unique identifier for the MediaItem you were previously using.
     *
     * @return the unique id of the mediaitem
     */
    String getId();

    /**
     * A simple string describing the type of this MediaItem
     * @return a string describing the type of media item
     */
    String getType();

    /**
     * Defaults to "" rather than null, so callers can use the result without a null check.
     */
    default String getPosterUrl() {
        // Returns "" and ignores any URL passed to the default setPosterUrl.
        return "";
    }

    /**
     * A no-op by default. Implementations that do not override it keep returning the getter's
     * default.
     */
    default void setPosterUrl(String posterUrl) { }

    /**
     * Returns the user-provided metadata, like title, description, and image locations.
     *
     * @return MetaDataType or null if metadata was never provided
     */
    MetaDataType getMetaData();

    /**
     * Returns the width of the view you expect your video to be shown in
     *
     * @return the width, in pixels, that you expect your mediaitem to display in
     */
    default int getContainerWidth() { return 0; }

    /**
     * Sets the width of the view you expect your video to be shown in
     *
     * @param width the width, in pixels, that you expect your mediaitem to display in
     */
    default void setContainerWidth(int width) { }

    /**
     * Returns the height of the view you expect your video to be shown in
     *
     * @return the height, in pixels, that you expect your mediaitem to display in
     */
    default int getContainerHeight() { return 0; }

    /**
     * Sets the height of the view you expect your video to be shown in
     *
     * @param height the height, in pixels, that you expect your mediaitem to display in
     */
    default void setContainerHeight(int height) { }

    /**
     * Returns the timestamp after which you would like the given streaming URL to expire.
     *
     * @return the expiration time of the source
     */
    long getSourceExpirationTime();

    /**
     * Returns the Source to be used to try and play content.
     *
     * @return Source
     */
    T getSource();

    /**
     * Returns a map containing any non-spec'd information locally.
     *
     */
    Map<String, String> getCustomInfo();

    /**
     * Utility method to return the proper streaming url from the source.
     * Can be null.
     *
     * @return the mediaitem streaming url or null if not set
     */
    @Nullable
    default String getStreamingUrl() {
        // Null when there is no source or its streaming URL is empty, never "".
        return hasSteamingUrl() ? getSource().getStreamingUrl() : null;
    }

    /**
     * Returns an object containing metadata for cues
     * MediaItem must have MetaData for cues to function/display
     *
     * @return an object containing metadata for cues
     */
    @NonNull
    default List<Cue> getCues() {
        // When metadata is null, a new empty list is made on each call, so anything added to it is
        // lost.
        return getMetaData() == null ? new ArrayList<>() : getMetaData().getCues();
    }

    /**
     * Sets metadata for cues
     * MediaItem must have MetaData for cues to function/display
     *
     * @param newCues metadata for cues to be set
     */
    default void setCustomCues(List<Cue> newCues) {
        // Without metadata the new cues are dropped silently, and getCues() stays empty.
        if (getMetaData() == null) {
            return;
        }
        // Replaces the metadata with a copy carrying the new cues instead of changing the current
        // metadata object. The cast to MetaDataType is unchecked.
        final MetaDataType copyOfMetaData = (MetaDataType) getMetaData().copyWithCues(newCues);
        setMetaData(copyOfMetaData);
    }

    /**
     * Utility method returning the title from the mediaitem metadata.
     * Can be null.
     *
     * @return the mediaitem title or null if no metadata is set
     */
    @Nullable
    default String getTitle() {
        return getMetaData() == null ? null : getMetaData().getTitle();
    }

    /**
     * Returns whether or not this content is DRM protected
     *
     * @return boolean indicating if this content is DRM protected
     */
    default boolean isDrmProtected() {
        return false;
    }

    /**
     * Returns a list of items that should be played once this one finishes.
     *
     * @return either a list of break items, or a null indicating there are none
     */
    List<BreakType> getBreaks();

    /**
     * Indicates whether or not this MediaItem contains sub-items
     * 
     * @return boolean indicating whether or not this MediaItem contains sub-items
     */
    default boolean hasBreaks() {
        // A null list and an empty list both count as having no breaks.
        return getBreaks() != null && !getBreaks().isEmpty();
    }

    /**
     * Indicates whether or not this MediaItem contains cues
     *
     * @return boolean indicating whether or not this MediaItem contains cues
     */
    default boolean hasCues() {
        // Relies on getCues() never returning null. The default returns an empty list when
        // metadata is missing.
        return !getCues().isEmpty();
    }

    /**
     * Utility method to return whether a streaming url exists.
     * If this returns true, then it is safe to call myMediaItem.getSource().getStreamingUrl().
     *
     * @return boolean indicating whether or not there exists one.
     */
    default boolean hasSteamingUrl() {
        // Same test as BreakItem.hasValidSource(). getStreamingUrl() relies on it to avoid calling
        // into a null source.
        return (getSource() != null && !TextUtils.isEmpty(getSource().getStreamingUrl()));
    }

    /**
     * Returns whether this mediaItem uses the spherical video extension.
     *
     * @return {@code true} if the video is a 360 degree/spherical video
     */
    default boolean is360() { return false; }

    /**
     * Allows injection of custom ad break items
     *
     * @param index the position whereby you would like the given break inserted into the mediaitem
     * @param bi the breakitem you would like inserted
     */
    void addBreak(int index, BreakType bi);

    /**
     * Allows injection of previously filtered break items.
     *
     * @param breaks the ads you would like to insert back into the player.
     */
    void addBreaks(List<BreakType> breaks);

    /**
     * Used to remove the given break items from the list of ads maintained internally.
     *
     * @param bi which breaks you would like removed
     */
    void removeBreaks(List<BreakType> bi);

    /**
     * Returns the identifier associated with this MediaItem.
     *
     * @return the more specific object identifying this mediaitem
     */
    InputType getMediaItemIdentifier();

    /**
     * Return the classes used to handle interactions with the Mci Player.
     *
     * @return a delegate interface allowing for notification of media states back to the client
     */
    MediaItemDelegateType getMediaItemDelegate();

    /**
     * Returns null for a missing break list and for any out-of-range index, negative included,
     * instead of throwing.
     */
    @Nullable
    default BreakType getAdBreak(int index) {
        try {
            List<BreakType> bis = getBreaks();
            if (bis == null) {
                return null;
            }
            return bis.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * The catch also covers an IndexOutOfBoundsException from the break's own getBreakItem, so a
     * bad item index returns null.
     */
    @Nullable
    default BreakItem getBreakItem(int breakIndex, int itemIndex) {
        try {
            BreakType bi = getAdBreak(breakIndex);
            if (bi == null) {
                return null;
            }
            return bi.getBreakItem(itemIndex);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Defaults to "", not null.
     */
    default String getAdTagUri() {
        return "";
    }

    /**
     * Returns the ads delegate interface which allows ad events to be forwarded to an ads sdk
     *
     * @return an implementation of a delegate interface allowing for notification of ad events
     * to an ads sdk
     */
    AdsDelegateType getAdsDelegate();

    /**
     * returns same item without the metadata and source
     *
     * @return a stripped down mediaitem based on the identifier
     */
    MediaItem getCopyWithIdentifierOnly();


    /**
     * Returns a human-friendly identifier describing the media item.
     * This method is intended for internal sdk use only (logs and debugging).
     *
     * @return an identifier describing the media item
     */
    @InternalApi
    default String getBreadcrumb() {
        // Falls back to the runtime class name so logs still show something when no identifier is
        // set.
        InputType identifier = getMediaItemIdentifier();
        return identifier != null
                ? identifier.getBreadcrumb()
                : "Unknown identifier in " + getClass();
    }

    /**
     * Free-form values keyed by name, exposed for debugging.
     */
    Map<String, Object> getDebugInfo();

    /**
     * Mutator for {@code id}
     *
     * @param id identifier to be passed in
     */
    @Deprecated
    void setId(String id);

    /**
     * Mutator for {@code customInfo}
     *
     * @param info associated with the media item
     */
    @Deprecated
    void setCustomInfo(Map<String, String> info);

    /**
     * Mutator for {@code mediaItemIdentifier}
     *
     * @param mediaItemIdentifier
     */
    @Deprecated
    void setMediaItemIdentifier(InputType mediaItemIdentifier);

    /**
     * Mutator for {@code source}
     *
     * @param source
     */
    @Deprecated
    void setSource(T source);

    /**
     * Mutator for {@code metaData}
     *
     * @param metaData
     */
    @Deprecated
    void setMetaData(MetaDataType metaData);

    /**
     * Mutator for {@code sourceExpirationTime}
     *
     * @param sourceExpirationTime
     */
    @Deprecated
    void setSourceExpirationTime(long sourceExpirationTime);

    /**
     * Get the converted exoplayer asset url
     * @return returns the converted exoplayer asset url
     */
    @Nullable
    String getExoMediaId();

    /**
     *
     * @param mediaItem
     * @return true if MediaItem is same as MediaItem param
     */
    default boolean isSameAs(MediaItem mediaItem) {
        // Equal identifiers alone are not enough. The sources must also be equal, and two null
        // sources count as equal.
        return isSameAsBasedOnIdentifier(mediaItem)
                && Objects.equals(getSource(), mediaItem.getSource());
    }

    /**
     *
     * @param mediaItem
     * @return true if MediaItem is same as MediaItem param based on identifier alone
     */
    default boolean isSameAsBasedOnIdentifier(MediaItem mediaItem) {
        // Identity check first, so an item is always the same as itself, even when its identifier
        // is null.
        if (this == mediaItem) {
            return true;
        }
        if (mediaItem == null) {
            return false;
        }
        // Depends on the identifier implementation's equals(). Two null identifiers count as the
        // same.
        return Objects.equals(getMediaItemIdentifier(), mediaItem.getMediaItemIdentifier());
    }

}
