/*
 * Extends ResultWrapper with Item as the item type and supplies three ways to build the signal:
 * from JSON, from a list of Items, or from a Parcel. parseItem gives the Item for one JSON object.
 * The Parcel constructor passes Item.CREATOR to the superclass so that Items can be rebuilt on the
 * reading side. Each Item pairs a content uuid with a flag that says whether shopping items go
 * with that content.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shopping (EC) signal of a content, from the enrichment result: whether shopping items go with
 * it, so its page shows the product and related-video tabs.
 */
public class EcSignal extends ResultWrapper<EcSignal.Item> implements Parcelable {

    /**
     * Any JSONException from the superclass's parsing is passed on to the caller, not swallowed.
     */
    public EcSignal(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public EcSignal(List<Item> items) {
        super(items);
    }

    public EcSignal(Parcel in) {
        super(in, Item.CREATOR);
    }

    @Override
    public Item parseItem(JSONObject jsonObject) throws JSONException {
        return new Item(jsonObject);
    }

    public static class Item implements Parcelable {
        private final String uuid;
        private final boolean hasEcItems;

        public Item(String uuid, boolean hasEcItems) {
            this.uuid = uuid;
            this.hasEcItems = hasEcItems;
        }

        /**
         * A missing "hasEcItems" means no shopping items.
         */
        public Item(JSONObject jsonObject) {
            // A missing uuid becomes the empty string, not null, because optString without a
            // fallback returns "".
            this.uuid = jsonObject.optString("uuid");
            this.hasEcItems = jsonObject.optBoolean("hasEcItems", false);
        }

        public Item(Parcel in) {
            uuid = in.readString();
            // The flag is stored as the int 1 or 0, so any value other than 1 reads back as false.
            hasEcItems = in.readInt() == 1;
        }

        public String getUuid() {
            return uuid;
        }

        public boolean isHasEcItems() {
            return hasEcItems;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The order here must match Item(Parcel).
            out.writeString(uuid);
            out.writeInt(hasEcItems ? 1 : 0);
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

    /**
     * This creator rebuilds the whole signal. Item.CREATOR, defined above, rebuilds single items.
     */
    public static final Parcelable.Creator<EcSignal> CREATOR = new Parcelable.Creator<EcSignal>() {
        @Override
        public EcSignal createFromParcel(Parcel in) {
            return new EcSignal(in);
        }

        @Override
        public EcSignal[] newArray(int size) {
            return new EcSignal[size];
        }
    };
}
