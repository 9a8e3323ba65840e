package com.yahoo.mobile.client.android.newsabu.model.content;

import org.json.JSONObject;

/**
 * Extra facts about an article shown under its title: the author ("author_name", "" when absent).
 */
public class ContentMetaInfo {
    private final String authorName;

    public ContentMetaInfo(JSONObject jsonObject) {
        authorName = jsonObject.optString("author_name", "");
    }

    public String getAuthorName() {
        return authorName;
    }
}
