/*
 * Parses providers from a "result" array through ResultWrapper, one Item per element via
 * parseItem, and exposes the first item through shortcut getters for the one-provider case. Items
 * and the whole wrapper can also be written to a Parcel, where the wrapper writes a typed list
 * that the Parcel constructor reads back with Item.CREATOR.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content providers (publishers) from the server's "result" list: id, name, logo and follower
 * count. An article's provider info holds its one provider, which the plain getters read (null or
 * 0 when the list is empty).
 */
public class ProviderInfo extends ResultWrapper<ProviderInfo.Item> implements Parcelable {

    public ProviderInfo(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    public Item parseItem(JSONObject jsonObject) throws JSONException {
        // Called by the ResultWrapper constructor for each element of "result"; a JSONException
        // thrown here aborts the whole ProviderInfo.
        return new Item(jsonObject);
    }

    @Nullable
    private Item first() {
        // Guards getItem(0), which would throw on an empty list; the getters below turn this null
        // into null or 0.
        return isEmpty() ? null : getItem(0);
    }

    @Nullable
    public String getId() {
        Item item = first();
        return item != null ? item.getId() : null;
    }

    @Nullable
    public String getName() {
        Item item = first();
        return item != null ? item.getName() : null;
    }

    @Nullable
    public String getLogo() {
        Item item = first();
        return item != null ? item.getLogo() : null;
    }

    public int getFollowerCount() {
        Item item = first();
        return item != null ? item.getFollowerCount() : 0;
    }

    public static class Item implements Parcelable {
        private final String id;
        private final String name;
        private final String logo;
        private final int followerCount;

        /**
         * "id" is required; "name" and "logo" fall back to "" and "following_count" to 0.
         */
        public Item(JSONObject jsonObject) throws JSONException {
            // getString throws when "id" is missing, so one provider without an id makes the whole
            // result fail to parse.
            id = jsonObject.getString("id");
            name = jsonObject.optString("name");
            logo = jsonObject.optString("logo");
            // A missing or non-numeric "following_count" gives 0.
            followerCount = jsonObject.optInt("following_count", 0);
        }

        public Item(Parcel in) {
            // Fields are read in the order writeToParcel writes them (id, name, logo, follower
            // count); changing one side alone garbles every field after the change.
            id = in.readString();
            name = in.readString();
            logo = in.readString();
            followerCount = in.readInt();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(id);
            out.writeString(name);
            out.writeString(logo);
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
    }

    public ProviderInfo(Parcel in) {
        // Reads the typed list written by ResultWrapper.writeToParcel, rebuilding each element
        // with Item.CREATOR.
        super(in, Item.CREATOR);
    }

    public static final Parcelable.Creator<ProviderInfo> CREATOR = new Parcelable.Creator<ProviderInfo>() {
        @Override
        public ProviderInfo createFromParcel(Parcel in) {
            return new ProviderInfo(in);
        }

        @Override
        public ProviderInfo[] newArray(int size) {
            return new ProviderInfo[size];
        }
    };
}
