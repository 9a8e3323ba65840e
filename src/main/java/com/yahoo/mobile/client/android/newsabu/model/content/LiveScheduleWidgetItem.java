/*
 * Parses a live-schedule widget from JSON: the widget type and deeplink are read directly and the
 * "program" object is handed to a Program. Two items are equal when they carry the same JSON text
 * from the superclass.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live-schedule widget (type "live_schedule"): the current or next program of the live
 * channel, in "program", and the deeplink that opens the channel.
 */
public class LiveScheduleWidgetItem extends WidgetItem {

    public static final String TYPE = "live_schedule";

    private final int widgetType;
    private final String deeplink;
    private Program program;

    public LiveScheduleWidgetItem(JSONObject json) {
        super(json);
        // -1 when "widget_type" is absent or not a number.
        widgetType = json.optInt("widget_type", -1);
        deeplink = json.optString("deeplink", null);
        JSONObject programJson = json.optJSONObject("program");
        if (programJson != null) {
            Program p = new Program(true);
            // If Program cannot parse the object, program stays null, so getProgram can return
            // null even when "program" is present.
            try {
                p.fillFromJson(programJson);
                program = p;
            } catch (JSONException e) {
                program = null;
            }
        }
    }

    @Override
    public int getWidgetType() {
        return widgetType;
    }

    public Program getProgram() {
        return program;
    }

    public String getDeeplink() {
        return deeplink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveScheduleWidgetItem)) return false;
        String json = getJson();
        // Items with no JSON text are equal only to themselves, which keeps hashCode's 0 for that
        // case consistent.
        return json != null && json.equals(((LiveScheduleWidgetItem) o).getJson());
    }

    @Override
    public int hashCode() {
        String json = getJson();
        return json != null ? json.hashCode() : 0;
    }
}
