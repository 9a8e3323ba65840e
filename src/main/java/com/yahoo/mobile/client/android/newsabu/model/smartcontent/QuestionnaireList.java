/*
 * Parses one questionnaire list response into Item objects kept by the outer list. fillFromJson on
 * the list walks the "result" array and hands each object entry to Item.fillFromJson, which reads
 * its fields with fixed fallbacks. Each fill replaces the previous content, so the same instance
 * can be refilled for every new page.
 */
package com.yahoo.mobile.client.android.newsabu.model.smartcontent;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the smart content server's questionnaire list (polls and surveys): the items under
 * "result", each with its id, title, category name, thumbnail url, participant count and the
 * time it ends ("ended_at", epoch seconds).
 */
public class QuestionnaireList implements BaseModel {

    /**
     * Created once and never replaced; getItems hands out this list itself, so a caller holding it
     * sees it emptied and refilled on the next fillFromJson.
     */
    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        // Cleared first, so a response without "result" leaves the list empty rather than keeping
        // the old page.
        items.clear();
        JSONArray result = json.optJSONArray("result");
        if (result == null) {
            return;
        }
        for (int i = 0; i < result.length(); i++) {
            JSONObject itemJson = result.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the item count can be below
            // result.length().
            if (itemJson != null) {
                Item item = new Item();
                item.fillFromJson(itemJson);
                items.add(item);
            }
        }
    }

    public static class Item implements BaseModel {
        private String id;
        private String title;
        private String category;
        private String thumbnail;
        private int participantCount;
        private long endedAt;

        @Override
        public void fillFromJson(JSONObject json) throws JSONException {
            // id and thumbnail fall back to null, title and category to "", and the two numbers to
            // 0 when the key is missing.
            id = json.optString("id", null);
            title = json.optString("title", "");
            category = json.optString("category", "");
            thumbnail = json.optString("thumbnail", null);
            participantCount = json.optInt("participant_count", 0);
            endedAt = json.optLong("ended_at", 0L);
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCategory() {
            return category;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getParticipantCount() {
            return participantCount;
        }

        /** End time in epoch seconds. */
        public long getEndedAt() {
            return endedAt;
        }
    }
}
