package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of a category, shown as a row of labels in its stream header.
 * Crosses a Parcel (saved state, broadcasts) as its list of categories.
 */
public class SubCategoryList implements Parcelable {

    private final List<Category> list = new ArrayList<>();

    public SubCategoryList(List<Category> categories) {
        if (categories != null) {
            list.addAll(categories);
        }
    }

    protected SubCategoryList(Parcel in) {
        in.readTypedList(list, Category.CREATOR);
    }

    @NonNull
    public List<Category> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    public static final Parcelable.Creator<SubCategoryList> CREATOR = new Parcelable.Creator<SubCategoryList>() {
        @Override
        public SubCategoryList createFromParcel(Parcel in) {
            return new SubCategoryList(in);
        }

        @Override
        public SubCategoryList[] newArray(int size) {
            return new SubCategoryList[size];
        }
    };
}
