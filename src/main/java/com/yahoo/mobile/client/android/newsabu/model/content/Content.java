package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the old content model: a story, video or out-link, named by its uuid.
 */
public class Content implements BaseModel {
    private String uuid;
    private String title;
    private String type;
    private String link;
    private String publisher;
    private String summary;
    private ImageResolution mainImage;
    private List<ImageResolution> thumbnails = new ArrayList<>();

    public Content() {
    }

    public Content(String uuid, String title, String type, String link) {
        this.uuid = uuid;
        this.title = title;
        this.type = type;
        this.link = link;
    }

    /**
     * Reads one item of a content list ("uuid", "title", "type", "link", "publisher", "summary",
     * "main_image" and "thumbnails", image resolutions); a missing key gives null, or an empty
     * thumbnail list.
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        uuid = JsonUtils.getString(json, "uuid");
        title = JsonUtils.getString(json, "title");
        type = JsonUtils.getString(json, "type");
        link = JsonUtils.getString(json, "link");
        publisher = JsonUtils.getString(json, "publisher");
        summary = JsonUtils.getString(json, "summary");
        JSONObject mainImageJson = JsonUtils.getJSONObject(json, "main_image");
        mainImage = null;
        if (mainImageJson != null) {
            mainImage = new ImageResolution();
            mainImage.fillFromJson(mainImageJson);
        }
        thumbnails = new ArrayList<>();
        JSONArray thumbnailArray = JsonUtils.getJSONArray(json, "thumbnails");
        if (thumbnailArray != null) {
            for (int i = 0; i < thumbnailArray.length(); i++) {
                ImageResolution thumbnail = new ImageResolution();
                thumbnail.fillFromJson(thumbnailArray.getJSONObject(i));
                thumbnails.add(thumbnail);
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The item's url (for an out-link, what it opens).
     */
    public String getLink() {
        return link;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSummary() {
        return summary;
    }

    public ImageResolution getMainImage() {
        return mainImage;
    }

    public List<ImageResolution> getThumbnails() {
        return thumbnails;
    }
}
