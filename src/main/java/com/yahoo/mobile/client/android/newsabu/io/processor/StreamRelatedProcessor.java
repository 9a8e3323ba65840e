/*
 * Fetches, in one request, everything a category's stream shows besides its stories. It writes
 * each part to the content provider and puts the same data in the success broadcast. Smart top
 * stories are cached as raw JSON and sent as parsed Content, and sub categories are marked as sub
 * type. Each of the four widget slots gets its own stored list and extra. A missing category ends
 * the call with no broadcast.
 */
package com.yahoo.mobile.client.android.newsabu.io.processor;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.SmartTop;
import com.yahoo.mobile.client.android.newsabu.model.content.SubCategoryList;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches what a category's stream shows around its stories: the smart top stories, its sub
 * categories and the widgets of its four slots (smarttop, shortcut, middle, stream). They are
 * cached (so the stream's cache load finds them) and sent with ACTION_FETCH_STREAM_RELATED_SUCCESS,
 * or the _FAILURE action.
 * Server answer: {"smart_top": {"result": [content, ...]}, "sub_categories": {"result": [category, ...]},
 *                 "widgets": {"smarttop": [widget, ...], "shortcut": [...], "middle": [...], "stream": [...]}}.
 */
public class StreamRelatedProcessor extends Processor {

    private static final String TAG = "StreamRelatedProcessor";

    private static final String URI_STREAM_RELATED = "/v1/stream_related";

    /**
     * Paired by index with SLOT_KEYS: SLOTS[i] is both the JSON field and the stored slot name,
     * and its widgets go out under SLOT_KEYS[i]. The two arrays must keep the same order and
     * length.
     */
    private static final String[] SLOTS = {"smarttop", "shortcut", "middle", "stream"};

    private static final String[] SLOT_KEYS = {
            ProcessorService.KEY_WIDGETS_FOR_SMART_TOP,
            ProcessorService.KEY_WIDGETS_FOR_SHORTCUT,
            ProcessorService.KEY_WIDGETS_FOR_MIDDLE,
            ProcessorService.KEY_WIDGETS_FOR_STREAM,
    };

    @Override
    public void process(Context context, Intent intent) {
        Category category = intent.getParcelableExtra(ProcessorService.KEY_CATEGORY_OBJ);
        if (category == null) {
            return;
        }

        Intent result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new NameValuePair("category", category.getId()));
            params.add(new NameValuePair("params.json",
                    CategoryParamUtil.create(category.getParameters(), false, null)));
            JSONObject response = get(URI_STREAM_RELATED, params);

            StreamProviderHelper provider = ContentProviderFactory.getContentProvider();
            // Cache writes happen as each part is read. An exception at a later step still leaves
            // the earlier parts stored even though a failure is broadcast.
            List<JSONObject> smartTop = results(response, "smart_top");
            provider.putArticles(smartTop);
            provider.putSmartTop(category.getId(), smartTop);

            List<Category> subCategories = new ArrayList<>();
            for (JSONObject json : results(response, "sub_categories")) {
                Category subCategory = new Category();
                // Unlike in toContents, a sub category that fails to parse is not skipped; its
                // exception fails the whole request.
                subCategory.fillFromJson(json);
                subCategory.setType(Category.TYPE_SUB);
                subCategories.add(subCategory);
            }
            provider.putSubCategories(category.getId(), subCategories);

            result = new Intent(ProcessorService.ACTION_FETCH_STREAM_RELATED_SUCCESS);
            // toContents drops unreadable items, so this list can be shorter than the cached smart
            // top JSON.
            result.putExtra(ProcessorService.KEY_SMART_TOP_CONTENT_LIST, new SmartTop(toContents(smartTop)));
            result.putExtra(ProcessorService.KEY_SUB_CATEGORY_LIST, new SubCategoryList(subCategories));
            // A missing widgets object or slot array gives that slot an empty list, which is still
            // stored and sent.
            JSONObject widgets = response.optJSONObject("widgets");
            for (int i = 0; i < SLOTS.length; i++) {
                ArrayList<WidgetItem> items = new ArrayList<>();
                JSONArray array = widgets != null ? widgets.optJSONArray(SLOTS[i]) : null;
                if (array != null) {
                    for (int j = 0; j < array.length(); j++) {
                        // optJSONObject yields null for a non-object entry. Entries for which
                        // newInstanceByJson returns null are left out.
                        WidgetItem item = WidgetItem.newInstanceByJson(array.optJSONObject(j));
                        if (item != null) {
                            items.add(item);
                        }
                    }
                }
                provider.putWidgets(category.getId(), SLOTS[i], items);
                result.putParcelableArrayListExtra(SLOT_KEYS[i], items);
            }
        } catch (Exception e) {
            NewsLog.w(TAG, "stream related of " + category.getId() + " failed: " + e);
            result = new Intent(ProcessorService.ACTION_FETCH_STREAM_RELATED_FAILURE);
        }
        // The category is put on both outcomes, so listeners can tell which stream the result is
        // for.
        result.putExtra(ProcessorService.KEY_CATEGORY_OBJ, category);
        broadcast(context, result);
    }
}
