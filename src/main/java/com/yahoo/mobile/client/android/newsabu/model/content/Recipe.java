/*
 * Holds recipe items, each a title and a body, parsed from the "result" array or built from a
 * given list. ResultWrapper owns the list and calls parseItem for each JSON element; items travel
 * through a Parcel as a typed list rebuilt by Item.CREATOR.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Recipes related to a content, from the enrichment result; each item's body is HTML that the
 * video info page appends under its text.
 */
public class Recipe extends ResultWrapper<Recipe.Item> implements Parcelable {

    public Recipe(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public Recipe(List<Item> items) {
        // The given list is copied into a new list, so later changes to the caller's list do not
        // reach this wrapper; the list must not be null.
        super(items);
    }

    public Recipe(Parcel in) {
        // Each element is rebuilt by Item.CREATOR from what Item.writeToParcel wrote.
        super(in, Item.CREATOR);
    }

    @Override
    public Item parseItem(JSONObject jsonObject) throws JSONException {
        // A JSONException here, such as for an item without "body", aborts parsing of the whole
        // result.
        return new Item(jsonObject);
    }

    public static class Item implements Parcelable {
        private final String title;
        private final String body;

        public Item(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /**
         * "body" is required; "title" falls back to "".
         */
        public Item(JSONObject jsonObject) throws JSONException {
            this.title = jsonObject.optString("title");
            this.body = jsonObject.getString("body");
        }

        public Item(Parcel in) {
            title = in.readString();
            body = in.readString();
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The order here must match Item(Parcel).
            out.writeString(title);
            out.writeString(body);
        }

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

    public static final Parcelable.Creator<Recipe> CREATOR = new Parcelable.Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
