/*
 * Reads and writes four boolean flags (user pause, caption availability, user error and live seek)
 * kept as the strings "true" or "false" in a media item's custom info map under fixed
 * "user_interaction." keys. Each setter stores Boolean.toString() and overwrites any earlier value
 * under its key. Each getter casts the stored value to String and parses it, so an absent key
 * reads as false, and a value that is not a String under one of these keys makes the cast throw
 * ClassCastException.
 */
package com.dratemex.mobile.client.android.player.util;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Util Class for user interaction flags kept in a media item's Custom Info
 */
@InternalApi
public class MediaItemInteractionUtil {

    public static boolean isUserPaused(@NonNull MediaItem newMediaItem) {
        String isPaused = (String) newMediaItem.getCustomInfo().get("user_interaction.user_pause");
        // Boolean.parseBoolean ignores case and accepts only "true", so a stored "TRUE" reads as
        // true while "yes" or "1" reads as false.
        return isPaused != null && Boolean.parseBoolean(isPaused);
    }

    public static boolean isClosedCaptionsAvailable(MediaItem newMediaItem) {
        String captionsAvailable = (String) newMediaItem.getCustomInfo().get("user_interaction.caption_available");
        return captionsAvailable != null && Boolean.parseBoolean(captionsAvailable);
    }

    public static boolean isUserError(@NonNull MediaItem newMediaItem) {
        String userError = (String) newMediaItem.getCustomInfo().get("user_interaction.user_error");
        return userError != null && Boolean.parseBoolean(userError);
    }

    public static boolean isUserLiveSeek(@NonNull MediaItem newMediaItem) {
        String userLiveSeek = (String) newMediaItem.getCustomInfo().get("user_interaction.user_live_seek");
        return userLiveSeek != null && Boolean.parseBoolean(userLiveSeek);
    }

    /**
     * Writes the same key that isUserPaused reads, so a later isUserPaused call returns this
     * value.
     */
    public static void setUserPaused(@NonNull MediaItem newMediaItem, @NonNull Boolean isPaused) {
        newMediaItem.getCustomInfo().put("user_interaction.user_pause", isPaused.toString());
    }

    public static void setClosedCaptions(@NonNull MediaItem newMediaItem, @NonNull Boolean isCaptionAvailable) {
        newMediaItem.getCustomInfo().put("user_interaction.caption_available", isCaptionAvailable.toString());
    }

    public static void setUserError(@NonNull MediaItem newMediaItem, @NonNull Boolean isUserError) {
        newMediaItem.getCustomInfo().put("user_interaction.user_error", isUserError.toString());
    }

    public static void setLiveSeek(@NonNull MediaItem newMediaItem, @NonNull Boolean isLiveSeek) {
        newMediaItem.getCustomInfo().put("user_interaction.user_live_seek", isLiveSeek.toString());
    }

}
