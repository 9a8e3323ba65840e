package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A single task playable within a break
 *
 * This may be either the main content, or an advertisement
 *
 */
public interface BreakItem extends Parcelable, AdTracking {

    /**
     * Stored as the value by deactivate(). The is*() checks look only at whether the key exists,
     * not at this value.
     */
    String TRUE = "true";
    String FALSE = "false";

    /**
     * Unique identifier for this BreakItem
     *
     * @return unique encoding of the breakitem
     */
    String getId();

    /**
     * A simple string describing the type of this BreakItem
     *
     * @return a string describing the type of break item
     */
    String getType();

    /**
     * Duration in seconds of this BreakItem
     *
     * @return the duration of this content with unknown content providing 0 seconds
     */
    float getDuration();

    /**
     *  events for this break item that have been fired
     * @return string for whatever has already been fired
     */
    default String getEventFired() {
        // One shared key holds the fired event, so only the most recently set event name is
        // returned.
        return getCustomInfo().get("AD_EVENT_FIRED");
    }

    /**
     *  sets event as fired
     * @param event name of event fired
     */
    default void setEventFired(String event) {
        // Overwrites any earlier event name under the same key. Events are not accumulated.
        getCustomInfo().put("AD_EVENT_FIRED", event);
    }

    /**
     * @see MediaItem#getCustomInfo()
     * @return map of custom info
     */
    Map<String, String> getCustomInfo();

    /**
     * Utility method returning the duration in milliseconds
     *
     * @return the duration in milliseconds
     */
    default long getDurationMs(){
        // The cast truncates toward zero, e.g. 1.5 s gives 1500 ms and 0.0004 s gives 0.
        return (long)(getDuration() * 1000);
    }

    /**
     * Returns an instance of {@link InteractionConfig}
     *
     * @return the object returned represents the configuration of the interactability for this
     * break item; <code>null</code> means turn off all the interactions for that break item
     */
    @Nullable
    InteractionConfig getConfig();

    /**
     * Source of the break item. This may be null if you are attempting to access content before
     * it has been resolved.
     *
     * @return the source or null
     */
    Source getSource();

    /**
     * Includes helper methods to first validate whether a Source exists, second to test whether
     * the streaming url is valid.
     *
     * @return true if valid, otherwise false
     */
    default boolean hasValidSource() {
        // True only when a source exists and its streaming URL is neither null nor "".
        return (getSource() != null && !TextUtils.isEmpty(getSource().getStreamingUrl()));
    }

    /**
     *
     * @return the assetUri of the mediaItem or a null if none exists
     */
    @Nullable
    default String getAssetURI() {
        return null;
    }

    /**
     * Sets AdOpportunityFired into the ads custom info
     */
    default void setAdOpptyFired() {
        // Only the key's presence matters to isAdOpptyFired(). Nothing here removes it, so the
        // flag stays set for the life of the custom-info map.
        getCustomInfo().put("AD_OPPORTUNITY_FIRED", "true");
    }

    /**
     * Used to determine if an ad opportunity has been marked as fired
     * @return {@code true} if setAdOpptyFired() has been called
     */
    default boolean isAdOpptyFired() {
        // Checks the key, not its value, so any stored string counts as fired.
        return getCustomInfo().containsKey("AD_OPPORTUNITY_FIRED");
    }

    /**
     * marks this break item as deactivated
     */
    default void deactivate() {
        getCustomInfo().put("AD_DEACTIVATED", TRUE);
    }

    /**
     * indicates whether or not this break item has been deactivated
     * @return {@code true} if deactivate() is called
     */
    default boolean isDeactivated() {
        // Any value under this key counts as deactivated, not just TRUE.
        return getCustomInfo().containsKey("AD_DEACTIVATED");
    }

    /**
     * set the group/podKey
     * @param podKey group key aka pod
     */
    default void setGroupKey(String podKey) {
        // A null podKey still creates the key, so hasGroupKey() becomes true while getGroupKey()
        // returns null.
        getCustomInfo().put("AD_GROUP_KEY", podKey);
    }
    /**
     *  get the group/podKey
     * @return group and pod key
     */
    default String getGroupKey() {
        return getCustomInfo().get("AD_GROUP_KEY");
    }

    /**
     * if the group/podKey has been set
     * @return {@code true} if group/pod key has been set
     */
    default boolean hasGroupKey() {
        return getCustomInfo().containsKey("AD_GROUP_KEY");
    }

    @Override
    default void updateHighestQuartileAdProgress(Quartile quart) {
        // Stores whatever quartile is passed and does not compare it with the stored one. Callers
        // must only pass a quartile higher than the current one to keep it the highest.
        getCustomInfo().put("AD_PROGRESS_HIGHEST_QUARTILE", quart.asString());
    }
    @Override
    default Quartile getHighestQuartileAdProgess() {
        // Before any update, the map has no value under this key, and that absence is what
        // fromString receives.
        return Quartile.fromString(getCustomInfo().get("AD_PROGRESS_HIGHEST_QUARTILE"));
    }

}
