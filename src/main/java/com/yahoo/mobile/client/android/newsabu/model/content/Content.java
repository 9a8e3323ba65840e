package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.share.android.ads.Ad;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of the old content model: a story, video or out-link, named by its uuid.
 */
public class Content implements BaseModel, Parcelable {
    private String uuid;
    private String title;
    private String type;
    private String link;
    private String publisher;
    private String summary;
    private ImageResolution mainImage;
    private List<ImageResolution> thumbnails = new ArrayList<>();
    private String content;
    private long published;
    private CommentInfo commentInfo;
    // An ad shown in a list of contents; not kept in the parcel form.
    private Ad ad;
    // Whether the item is in the user's bookmarks; set by whoever reads the bookmark store.
    private boolean saved;
    // The images of a slideshow ("append_content"); not kept in the parcel form.
    private List<Image> appendContent;
    // The video embedded in a story ("video_uuid", "video_image") and a video's length ("duration").
    private String videoUuid;
    private ImageResolution videoImage;
    private String duration;
    // The editor's title for the smart top ("override_title"); getOverrideTitle falls back to title.
    private String overrideTitle;

    public Content() {
    }

    public Content(String uuid, String title, String type, String link) {
        this.uuid = uuid;
        this.title = title;
        this.type = type;
        this.link = link;
    }

    /**
     * A list item that shows an ad instead of a story.
     */
    public Content(Ad ad) {
        this.ad = ad;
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
        overrideTitle = JsonUtils.getString(json, "override_title");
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
        content = JsonUtils.getString(json, "content");
        published = json.optLong("published", 0L);
        JSONObject commentInfoJson = JsonUtils.getJSONObject(json, "comment_info");
        commentInfo = commentInfoJson != null ? new CommentInfo(commentInfoJson) : null;
        videoUuid = JsonUtils.getString(json, "video_uuid");
        JSONObject videoImageJson = JsonUtils.getJSONObject(json, "video_image");
        videoImage = null;
        if (videoImageJson != null) {
            videoImage = new ImageResolution();
            videoImage.fillFromJson(videoImageJson);
        }
        duration = JsonUtils.getString(json, "duration");
        appendContent = null;
        JSONArray appendArray = JsonUtils.getJSONArray(json, "append_content");
        if (appendArray != null) {
            appendContent = new ArrayList<>();
            for (int i = 0; i < appendArray.length(); i++) {
                Image image = new Image();
                image.fillFromJson(appendArray.getJSONObject(i));
                appendContent.add(image);
            }
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getOverrideTitle() {
        return overrideTitle != null && !overrideTitle.isEmpty() ? overrideTitle : title;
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

    /**
     * The body HTML ("content"); null when the item has none.
     */
    public String getContent() {
        return content;
    }

    /**
     * When the item was published, in epoch seconds ("published").
     */
    public long getPublished() {
        return published;
    }

    /**
     * The item's comment thread ("comment_info"); null when it has none.
     */
    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public boolean isYahooAd() {
        return ad != null;
    }

    public Ad getAd() {
        return ad;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setIsSaved(boolean saved) {
        this.saved = saved;
    }

    /** An ad item (see Content(Ad)). */
    public boolean isAd() {
        return ad != null;
    }

    /** A video ("video" or "cavideo" type). */
    public boolean isVideo() {
        return "video".equals(type) || "cavideo".equals(type);
    }

    /** A link to another site ("outlink" type); its link is what opens. */
    public boolean isOutLink() {
        return "outlink".equals(type);
    }

    /** A collection of videos ("collection" type). */
    public boolean isCollection() {
        return "collection".equals(type);
    }

    /**
     * The image with the given tag (for example "fit-width-640"), among the main image and the
     * thumbnails; null when none has it.
     */
    public ImageResolution getTagImage(String tag) {
        if (tag == null) {
            return null;
        }
        if (mainImage != null && tag.equals(mainImage.getTag())) {
            return mainImage;
        }
        for (ImageResolution thumbnail : thumbnails) {
            if (tag.equals(thumbnail.getTag())) {
                return thumbnail;
            }
        }
        return null;
    }

    public boolean hasVideoUuid() {
        return videoUuid != null && !videoUuid.isEmpty();
    }

    public String getVideoUuid() {
        return videoUuid;
    }

    public ImageResolution getVideoImage() {
        return videoImage;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The items appended to this one (a slideshow's images); null when there are none.
     */
    public List<?> getAppendContent() {
        return appendContent;
    }

    // Parcel form (streams and pages pass contents in intents and saved state).
    protected Content(Parcel in) {
        uuid = in.readString();
        title = in.readString();
        type = in.readString();
        link = in.readString();
        publisher = in.readString();
        summary = in.readString();
        mainImage = in.readInt() == 1 ? readImage(in) : null;
        int count = in.readInt();
        thumbnails = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            thumbnails.add(readImage(in));
        }
        content = in.readString();
        published = in.readLong();
        commentInfo = in.readParcelable(CommentInfo.class.getClassLoader());
        saved = in.readInt() == 1;
        videoUuid = in.readString();
        videoImage = in.readInt() == 1 ? readImage(in) : null;
        duration = in.readString();
        overrideTitle = in.readString();
    }

    private static ImageResolution readImage(Parcel in) {
        return new ImageResolution(in.readString(), in.readInt(), in.readInt(), in.readString());
    }

    private static void writeImage(Parcel out, ImageResolution image) {
        out.writeString(image.getUrl());
        out.writeInt(image.getWidth());
        out.writeInt(image.getHeight());
        out.writeString(image.getTag());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match Content(Parcel).
        out.writeString(uuid);
        out.writeString(title);
        out.writeString(type);
        out.writeString(link);
        out.writeString(publisher);
        out.writeString(summary);
        out.writeInt(mainImage != null ? 1 : 0);
        if (mainImage != null) {
            writeImage(out, mainImage);
        }
        out.writeInt(thumbnails.size());
        for (ImageResolution thumbnail : thumbnails) {
            writeImage(out, thumbnail);
        }
        out.writeString(content);
        out.writeLong(published);
        out.writeParcelable(commentInfo, flags);
        out.writeInt(saved ? 1 : 0);
        out.writeString(videoUuid);
        out.writeInt(videoImage != null ? 1 : 0);
        if (videoImage != null) {
            writeImage(out, videoImage);
        }
        out.writeString(duration);
        out.writeString(overrideTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
