package com.yahoo.mobile.client.android.newsabu.tv24hours.model;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The TV channel overview: promotions, every channel category (shown as tags) and the categories
 * loaded so far with their channels (shown as rows, paged with loadMore). Two overviews are equal
 * when they were filled from the same JSON.
 */
public class ChannelOverview implements BaseModel {
    private List<Promotion> promotions = new ArrayList<>();
    private List<ChannelCategory> channelCategories = new ArrayList<>();
    private List<ChannelCategory> availableChannelCategories = new ArrayList<>();
    private boolean needLoadMore;
    private String json;

    /**
     * Reads "promotions", "categories" (all categories) and "channels" (categories with their
     * channels, the first page of rows).
     */
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        promotions = new ArrayList<>();
        JSONArray promotionArray = JsonUtils.getJSONArray(json, "promotions");
        if (promotionArray != null) {
            for (int i = 0; i < promotionArray.length(); i++) {
                Promotion promotion = new Promotion();
                promotion.fillFromJson(promotionArray.getJSONObject(i));
                promotions.add(promotion);
            }
        }
        channelCategories = readCategories(JsonUtils.getJSONArray(json, "categories"));
        availableChannelCategories = readCategories(JsonUtils.getJSONArray(json, "channels"));
        needLoadMore = availableChannelCategories.size() < channelCategories.size();
        this.json = json.toString();
    }

    private static List<ChannelCategory> readCategories(JSONArray array) throws JSONException {
        List<ChannelCategory> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ChannelCategory category = new ChannelCategory();
                category.fillFromJson(array.getJSONObject(i));
                list.add(category);
            }
        }
        return list;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public List<ChannelCategory> getChannelCategories() {
        return channelCategories;
    }

    public List<ChannelCategory> getAvailableChannelCategories() {
        return availableChannelCategories;
    }

    /**
     * True while fewer categories are loaded than the overview lists and the last page was not
     * empty.
     */
    public boolean needLoadMore() {
        return needLoadMore;
    }

    /**
     * Appends a page of categories, skipping uuids already loaded, and returns the ones added. An
     * empty page (or one with nothing new) ends paging.
     */
    public List<ChannelCategory> loadMore(List<ChannelCategory> moreCategories) {
        List<ChannelCategory> added = new ArrayList<>();
        if (moreCategories != null) {
            Set<String> loaded = new HashSet<>();
            for (ChannelCategory category : availableChannelCategories) {
                loaded.add(category.getUuid());
            }
            for (ChannelCategory category : moreCategories) {
                if (loaded.add(category.getUuid())) {
                    added.add(category);
                }
            }
        }
        availableChannelCategories.addAll(added);
        needLoadMore = !added.isEmpty() && availableChannelCategories.size() < channelCategories.size();
        return added;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChannelOverview)) {
            return false;
        }
        return json != null && json.equals(((ChannelOverview) o).json);
    }

    @Override
    public int hashCode() {
        return json == null ? 0 : json.hashCode();
    }
}
