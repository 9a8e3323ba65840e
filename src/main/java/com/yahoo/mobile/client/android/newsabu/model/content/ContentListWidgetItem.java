/*
 * Reads a widget's JSON. The superclass keeps the raw json and its id, type and url. This class
 * then reads the display name and turns each object in "contents" into a Content, in array order.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget holding a list of contents (widget type 21): "display_name" and "contents".
 */
public class ContentListWidgetItem extends WidgetItem {

    private final String displayName;
    private final List<Content> contents = new ArrayList<>();

    public ContentListWidgetItem(JSONObject json) {
        super(json);
        displayName = json.optString("display_name", null);
        JSONArray array = json.optJSONArray("contents");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // An entry that is not an object is skipped. For example, [{...}, 5, {...}] gives
                // two contents.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Content content = new Content();
                try {
                    content.fillFromJson(item);
                    // An item is added only after fillFromJson returns. An item that throws is
                    // left out, and the entries after it are still read.
                    contents.add(content);
                } catch (JSONException e) {
                    // a malformed item is left out of the list
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        return TYPE_CONTENT_LIST;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<Content> getContents() {
        return contents;
    }

    /**
     * Positions count only the kept items. A position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Content get(int position) {
        return contents.get(position);
    }
}
