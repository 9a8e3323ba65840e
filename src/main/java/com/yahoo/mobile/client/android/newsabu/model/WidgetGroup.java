package com.yahoo.mobile.client.android.newsabu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A widget group of the news server: its id and the parameters (a JSON text) sent along when its
 * widgets are fetched.
 */
public class WidgetGroup {

    private final String id;

    private final String parameters;

    public WidgetGroup(String id, String parameters) {
        this.id = id;
        this.parameters = parameters;
    }

    public String getId() {
        return id;
    }

    public String getParameters() {
        return parameters;
    }

    /**
     * One place of a category's page that shows the widgets of a widget group: the category, the
     * slot name the widgets are stored under (smarttop, shortcut, middle, stream) and the group.
     */
    public static class Slot implements Parcelable {

        private final String categoryId;

        private final String name;

        private final String widgetGroupId;

        public Slot(String categoryId, String name, String widgetGroupId) {
            this.categoryId = categoryId;
            this.name = name;
            this.widgetGroupId = widgetGroupId;
        }

        protected Slot(Parcel in) {
            categoryId = in.readString();
            name = in.readString();
            widgetGroupId = in.readString();
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public String getWidgetGroupId() {
            return widgetGroupId;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(categoryId);
            out.writeString(name);
            out.writeString(widgetGroupId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Slot> CREATOR = new Parcelable.Creator<Slot>() {
            @Override
            public Slot createFromParcel(Parcel in) {
                return new Slot(in);
            }

            @Override
            public Slot[] newArray(int size) {
                return new Slot[size];
            }
        };
    }
}
