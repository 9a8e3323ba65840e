/*
 * Refreshes the widgets of one slot. It looks up the slot's widget group in the cache for request
 * parameters and fetches that group from the news server. It then stores the parsed widgets under
 * the slot's category and name and broadcasts them with the slot attached. A missing slot extra
 * ends the call with no broadcast.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.WidgetGroup;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the widgets of a slot's widget group (with the group's stored parameters) and stores
 * them as the widgets of the slot's category and name. Sends ACTION_FETCH_WIDGET_SLOT_SUCCESS with
 * the slot and its widgets (key_data), or the _FAILURE action with the slot.
 * Server answer: {"widgets": {"result": [widget, ...]}}.
 */
public class WidgetSlotProcessor extends Processor {

    private static final String TAG = "WidgetSlotProcessor";

    @Override
    public void process(Context context, Intent intent) {
        WidgetGroup.Slot slot = intent.getParcelableExtra(ProcessorService.KEY_SLOT);
        if (slot == null) {
            return;
        }

        Intent result;
        try {
            StreamProviderHelper provider = ContentProviderFactory.getContentProvider();
            List<NameValuePair> params = new ArrayList<>();
            // params.json is added only when the cached group exists and has parameters; otherwise
            // the request carries just the basic parameters that get() appends.
            WidgetGroup group = provider.getWidgetGroupById(slot.getWidgetGroupId());
            if (group != null && group.getParameters() != null) {
                params.add(new NameValuePair("params.json",
                        CategoryParamUtil.create(group.getParameters(), false, null)));
            }
            // The group id is part of the path, not a query parameter.
            JSONObject response = get("/v1/widget_group/" + slot.getWidgetGroupId(), params);
            ArrayList<WidgetItem> widgets = new ArrayList<>();
            // results() skips non-object entries, and items for which newInstanceByJson returns
            // null are left out. The stored list therefore holds only the widgets that parsed.
            for (JSONObject json : results(response, "widgets")) {
                WidgetItem item = WidgetItem.newInstanceByJson(json);
                if (item != null) {
                    widgets.add(item);
                }
            }
            // Keyed by the slot's category and name rather than the group id, the same keying
            // StreamRelatedProcessor uses for its slot widgets.
            provider.putWidgets(slot.getCategoryId(), slot.getName(), widgets);
            result = new Intent(ProcessorService.ACTION_FETCH_WIDGET_SLOT_SUCCESS);
            result.putParcelableArrayListExtra(ProcessorService.KEY_DATA, widgets);
        } catch (Exception e) {
            NewsLog.w(TAG, "widget slot " + slot.getWidgetGroupId() + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_WIDGET_SLOT_FAILURE);
        }
        result.putExtra(ProcessorService.KEY_SLOT, slot);
        broadcast(context, result);
    }
}
