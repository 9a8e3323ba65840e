/*
 * Wraps a list of term items that can be parsed from JSON, built from an existing list or restored
 * from a Parcel, with the list handling inherited from ResultWrapper. parseItem turns one JSON
 * object into an Item, and the Parcel constructor passes Item.CREATOR to the superclass
 * constructor.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CapTerms extends ResultWrapper<CapTerms.Item> implements Parcelable {

    public CapTerms(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }


    public static Item createItem(String id, String term, String type, int followerCount) {
        return new CapTerms.Item(id, term, type, followerCount);
    }


    /**
     * Inserts the other wrapper's items at index 0 of this wrapper's list, in their own order, so
     * they come before the existing items.
     */
    public void appendToHead(CapTerms capTerms) {
        getList().addAll(0, capTerms.getList());
    }


    @Override
    public Item parseItem(JSONObject jsonObject) throws JSONException {
        return new Item(jsonObject);
    }

    public static class Item implements Parcelable {
        private final String term;
        private final String id;
        private final String type;
        private final int followerCount;

        public Item(String id, String term, String type, int followerCount) {
            this.id = id;
            this.term = term;
            this.type = type;
            this.followerCount = followerCount;
        }

        /**
         * term and id are required, and getString throws JSONException when either is missing.
         * type falls back to an empty string, and followerCount falls back to -1 when
         * following_count is absent or not a number.
         */
        public Item(JSONObject jsonObject) throws JSONException {
            this.term = jsonObject.getString("term");
            this.id = jsonObject.getString("id");
            this.type = jsonObject.optString("type");
            this.followerCount = jsonObject.optInt("following_count", -1);
        }

        public int getFollowerCount() {
            return followerCount;

        }

        public String getId() {
            return id;
        }

        public String getTerm() {
            return term;
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(term);
            out.writeString(id);
            out.writeString(type);
            out.writeInt(followerCount);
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

        /**
         * Reads the four fields back in the order writeToParcel wrote them.
         */
        public Item(Parcel in) {
            term = in.readString();
            id = in.readString();
            type = in.readString();
            followerCount = in.readInt();
        }

        @Override
        public String toString() {
            return "Item{" +
                    "term='" + term + '\'' +
                    ", id='" + id + '\'' +
                    ", type='" + type + '\'' +
                    ", followerCount='" + followerCount + '\'' +
                    '}';
        }
    }

    public static final Parcelable.Creator<CapTerms> CREATOR
            = new Parcelable.Creator<CapTerms>() {
        @Override
        public CapTerms createFromParcel(Parcel in) {
            return new CapTerms(in);
        }

        @Override
        public CapTerms[] newArray(int size) {
            return new CapTerms[size];
        }
    };

    public CapTerms(List<Item> items) {
        super(items);
    }

    public CapTerms(Parcel in) {
        super(in, Item.CREATOR);
    }

}
