package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.android.slideshow.model.SlideShowElement;
import com.yahoo.mobile.client.android.newsabu.model.BaseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image held in several resolutions ("resolutions" in JSON).
 */
public class Image implements BaseModel {
    public static final String TAG_THUMB = "thumb";

    private final List<ImageResolution> resolutions = new ArrayList<>();

    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        resolutions.clear();
        JSONArray array = json.optJSONArray("resolutions");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ImageResolution resolution = new ImageResolution();
                resolution.fillFromJson(array.getJSONObject(i));
                resolutions.add(resolution);
            }
        } else if (json.has("url")) {
            // A single resolution given inline.
            ImageResolution resolution = new ImageResolution();
            resolution.fillFromJson(json);
            resolutions.add(resolution);
        }
    }

    /**
     * The resolution with the given tag (for example "original"); null when there is none.
     */
    public ImageResolution getImageForTag(String tag) {
        for (ImageResolution resolution : resolutions) {
            if (tag != null && tag.equals(resolution.getTag())) {
                return resolution;
            }
        }
        return null;
    }

    /**
     * The resolution tagged "thumb", else the first one; null when there is none.
     */
    public ImageResolution getThumb() {
        for (ImageResolution resolution : resolutions) {
            if (TAG_THUMB.equals(resolution.getTag())) {
                return resolution;
            }
        }
        return resolutions.isEmpty() ? null : resolutions.get(0);
    }

    /**
     * The slideshow page of this image: its "original" resolution, else the widest one; a page
     * without url when the image has no resolution.
     */
    public SlideShowElement toElement() {
        ImageResolution best = getImageForTag("original");
        if (best == null) {
            for (ImageResolution resolution : resolutions) {
                if (best == null || resolution.getWidth() > best.getWidth()) {
                    best = resolution;
                }
            }
        }
        return best != null ? new SlideShowElement(best.getUrl()) : new SlideShowElement();
    }
}
