/*
 * Holds encyclopedia cards as Item values, built in one of two ways. On the JSON path the object
 * goes to ResultWrapper, and parseItem turns one JSON object into an Item. On the Parcel path
 * ResultWrapper is given Item.CREATOR instead. Item is itself Parcelable and writes and reads its
 * six strings in one fixed order.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encyclopedia cards for an article's keywords, from the server's "result" list: each card has a
 * keyword, a title, a short description, an image, the encyclopedia page and a web search link.
 */
public class WikiSearchResult extends ResultWrapper<WikiSearchResult.Item> implements Parcelable {

    public WikiSearchResult(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public Item parseItem(JSONObject jsonObject) throws JSONException {
        // Any JSONException from the Item constructor, such as for a card lacking "keyword", is
        // not caught here and reaches the caller.
        return new Item(jsonObject);
    }

    public static class Item implements Parcelable {
        private final String keyword;
        private final String title;
        private final String description;
        private final String imageUrl;
        private final String wikiUrl;
        private final String searchUrl;

        /** "keyword" is required; the other fields fall back to "". */
        public Item(JSONObject jsonObject) throws JSONException {
            keyword = jsonObject.getString("keyword");
            title = jsonObject.optString("title");
            description = jsonObject.optString("description");
            imageUrl = jsonObject.optString("image_url");
            wikiUrl = jsonObject.optString("wiki_url");
            searchUrl = jsonObject.optString("search_url");
        }

        /**
         * Reads the six strings in exactly the order writeToParcel writes them; changing the order
         * on one side only would put each value in the wrong field.
         */
        public Item(Parcel in) {
            keyword = in.readString();
            title = in.readString();
            description = in.readString();
            imageUrl = in.readString();
            wikiUrl = in.readString();
            searchUrl = in.readString();
        }

        public String getKeyword() {
            return keyword;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getWikiUrl() {
            return wikiUrl;
        }

        public String getSearchUrl() {
            return searchUrl;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(keyword);
            out.writeString(title);
            out.writeString(description);
            out.writeString(imageUrl);
            out.writeString(wikiUrl);
            out.writeString(searchUrl);
        }

        /**
         * Lets a Parcel rebuild Items one at a time or as arrays; the WikiSearchResult Parcel
         * constructor relies on it.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    public WikiSearchResult(Parcel in) {
        // Item.CREATOR tells ResultWrapper how to rebuild each card from the Parcel.
        super(in, Item.CREATOR);
    }

    public static final Parcelable.Creator<WikiSearchResult> CREATOR = new Parcelable.Creator<WikiSearchResult>() {
        @Override
        public WikiSearchResult createFromParcel(Parcel in) {
            return new WikiSearchResult(in);
        }

        @Override
        public WikiSearchResult[] newArray(int size) {
            return new WikiSearchResult[size];
        }
    };
}
