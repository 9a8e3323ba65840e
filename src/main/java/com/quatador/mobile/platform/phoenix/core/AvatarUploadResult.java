/*
 * Parses the JSON body returned after an avatar upload into the image URL and its width. The body
 * must contain an imageupload object with imageUrl and a size string of the form width x height.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvatarUploadResult {
    public String imageUrl;
    public int width;

    @NonNull
    public static AvatarUploadResult parse(@NonNull final String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        jsonObject = jsonObject.getJSONObject("imageupload");

        final String imageUrl = jsonObject.getString("imageUrl");

        // For a size of "512x384" the separator is at index 3 and the width is 512; a size with no
        // x raises JSONException.
        final String size = jsonObject.getString("size");
        final int separator = size.indexOf('x');

        if (separator < 0) {
            throw new JSONException("Unexpected format for size field");
        }

        final int width = Integer.parseInt(size.substring(0, separator));

        final AvatarUploadResult uploadResult = new AvatarUploadResult();
        uploadResult.imageUrl = imageUrl;
        uploadResult.width = width;

        return uploadResult;
    }
}
