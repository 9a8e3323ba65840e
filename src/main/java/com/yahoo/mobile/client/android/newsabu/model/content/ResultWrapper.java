package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A server result holding a list of items. From JSON, the items are the elements of the "result"
 * array, each turned into an item by {@link #parseItem}; a missing array gives an empty list.
 * Subclasses add their own CREATOR built on the Parcel constructor.
 */
public abstract class ResultWrapper<T extends Parcelable> implements Parcelable {

    private final List<T> list;

    public ResultWrapper(JSONObject jsonObject) throws JSONException {
        list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("result");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(parseItem(array.getJSONObject(i)));
            }
        }
    }

    public ResultWrapper(List<T> items) {
        list = new ArrayList<>(items);
    }

    public ResultWrapper(Parcel in, Parcelable.Creator<T> creator) {
        list = new ArrayList<>();
        in.readTypedList(list, creator);
    }

    public abstract T parseItem(JSONObject jsonObject) throws JSONException;

    /** The items, changeable in place. */
    public List<T> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int getListSize() {
        return list.size();
    }

    public T getItem(int index) {
        return list.get(index);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(list);
    }
}
