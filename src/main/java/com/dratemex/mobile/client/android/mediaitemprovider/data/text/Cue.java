package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.InternalApi;

/**
 * A timed piece of metadata tied to a point in the content timeline.
 */
public interface Cue extends Parcelable {
    /**
     * Sentinel for absent values. NOT_FOUND is the same -1 widened to long for time and duration
     * properties.
     */
    int NOT_FOUND_INT = -1;
    long NOT_FOUND = NOT_FOUND_INT;

    // Cue data keys
    public static final String OWNER = "owner";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String SCHEME_ID_URI = "schemeIdUri";
    public static final String VALUE = "value";

    /**
     * Whether the cue manager handles the removal of this cue.
     *
     * @return default true.
     */
    default boolean cueManagerHandlesCueRemoval() {
        return true;
    }

    /**
     * An optional, developer-provided Parcelable which may be used in cue handling.
     * @return a developer provided Parcelable, default null.
     */
    @Nullable
    default Parcelable getOptionalClientObject() {
        return null;
    }


    /**
     * Represents the time in milliseconds at which the cue is available for consumers to process.
     *
     * @return the start time in content time relative to the beginning of playback of media content.
     */
    long getStartTimeMS();

    /**
     * Represents the time in milliseconds at which the cue was signaled
     * by the source stream.
     *
     * @return the start time in content time relative to the beginning of playback of media content.
     */
    long getRawStartTimeMS();

    /**
     * Represents the (optional) duration in milliseconds of the cue in content time.
     * {@link #NOT_FOUND} indicates duration of a cue is not found, or not available.
     *
     * @return the duration in milliseconds.
     */
    long getDurationMS();

    /**
     * Returns the in-memory type held by the cue.
     *
     * @return the underlying 'class name' of the cue object.
     */
    String getUnderlyingType();

    /**
     * Returns the serialized cue type.
     *
     * @return the string type name of the serialized cue object.
     */
    String getType();

    /**
     * Returns the parsed content of the cue.
     *
     * @return the parsed cue content.
     */
    @Nullable
    JsonObject getParsedContent();

    /**
     * Returns the underlying content for a parsed cue.
     *
     * @return the parsed json object.
     */
    JsonObject getUnderlyingContent();

    /**
     * Returns the original raw underlying payload snapshot of a cue.
     *
     * @return payload of cue.
     */
    @Nullable
    byte[] getRawData();

    /**
     * Returns the index in which this cue appeared in the event split sequence. Should be negative
     * where an index is not available.
     *
     * @return index in event split sequence.
     */
    int getCueIndex();

    /**
     * Some cues have zero duration, returning "true" for this indicates that
     * {@link #zeroDurationHitSizeMS} must be defined.
     *
     * @return true if zero duration
     */
    default boolean isZeroDuration() {
        // Only a duration equal to NOT_FOUND (-1) counts as zero duration; a stored duration of 0
        // returns false.
        return getDurationMS() == NOT_FOUND;
    }

    /**
     * If {@link #isZeroDuration} returns "true" then, the size in milliseconds to be given to the
     * extractor
     *
     * @return size of zero-duration "hit"
     */
    default int zeroDurationHitSizeMS(){
        // Zero-duration cues get a one-second window unless an implementation overrides this.
        return 1000;
    }

    /**
     * Check if a cue has non-empty raw data.
     *
     * @return validity of raw data provided in a cue instance.
     */
    default boolean hasValidRawData() {
        // A null array and a zero-length array both count as invalid.
        return getRawData() != null && getRawData().length != 0;
    }

    /**
     * Returns the optional ID of a cue.
     *
     * @return the ID of the cue, default null.
     */
    @Nullable
    default String getId() {
        return null;
    }

    /**
     * Internal use method for ad cue parsing.
     *
     * @return the ad metadata payload object.
     *
     * @hide
     */
    @Nullable
    @InternalApi
    AdMetadata getAdMetadata();

    /**
     * Returns true if this cue contains ad metadata.
     *
     * @return the property of containing ad metadata.
     *
     * @hide
     */
    @InternalApi
    default boolean hasAdMetadata() {
        // True only when getAdMetadata() is non-null, so an implementation that always returns
        // null always reports false.
        return getAdMetadata() != null;
    }

    /**
     * Refer to  {@link #toString()}
     *
     * @return short description of a cue.
     */
    default String toStringShort() {
        // Implementations without a shorter form fall back to the full toString().
        return toString();
    }
}
