// Stand-in for the livechat library's ec.Product (not served by a registry): a shop product shown with a live stream, read from its JSON.
package com.yahoo.mobile.client.android.livechat.core.model.ec;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Product implements Parcelable {

    private final String mediaUuid;
    @Nullable private final String title;
    @Nullable private final String image;
    @Nullable private final String seller;
    @Nullable private final String link;
    private final double currentPrice;
    @Nullable private final List<String> promotions;

    public Product(JSONObject json, String mediaUuid) {
        this.mediaUuid = mediaUuid;
        title = json.optString("title", null);
        image = json.optString("image", null);
        seller = json.optString("seller", null);
        link = json.optString("link", null);
        currentPrice = json.optDouble("currentPrice", 0);
        JSONArray array = json.optJSONArray("promotions");
        if (array != null) {
            promotions = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                promotions.add(array.optString(i));
            }
        } else {
            promotions = null;
        }
    }

    public String getMediaUuid() {
        return mediaUuid;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getSeller() {
        return seller;
    }

    @Nullable
    public String getLink() {
        return link;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    @Nullable
    public List<String> getPromotions() {
        return promotions;
    }

    // Parcel form (product lists travel in fragment arguments).
    protected Product(Parcel in) {
        mediaUuid = in.readString();
        title = in.readString();
        image = in.readString();
        seller = in.readString();
        link = in.readString();
        currentPrice = in.readDouble();
        promotions = in.readInt() == 1 ? in.createStringArrayList() : null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mediaUuid);
        out.writeString(title);
        out.writeString(image);
        out.writeString(seller);
        out.writeString(link);
        out.writeDouble(currentPrice);
        out.writeInt(promotions != null ? 1 : 0);
        if (promotions != null) {
            out.writeStringList(promotions);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
