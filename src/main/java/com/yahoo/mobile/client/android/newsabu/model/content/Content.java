package com.yahoo.mobile.client.android.newsabu.model.content;

/**
 * One item of the old content model: a story, video or out-link, named by its uuid.
 */
public class Content {
    private String uuid;
    private String title;
    private String type;
    private String link;

    public Content() {
    }

    public Content(String uuid, String title, String type, String link) {
        this.uuid = uuid;
        this.title = title;
        this.type = type;
        this.link = link;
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
}
