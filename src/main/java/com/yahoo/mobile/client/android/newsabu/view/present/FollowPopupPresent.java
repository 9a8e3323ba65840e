/*
 * Supplies a fixed cover image for a dialog. inflate builds a new ImageView from
 * img_channel_follow_popup that fills the parent's width and takes its height from the picture.
 * The class has no fields, so writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel.
 */
package com.yahoo.mobile.client.android.newsabu.view.present;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * Cover of the first-follow tutorial popup: the picture shown above the popup's title, message
 * and options. It holds no state, so parceling writes nothing.
 */
public class FollowPopupPresent extends Present {

    public static final Parcelable.Creator<FollowPopupPresent> CREATOR = new Parcelable.Creator<FollowPopupPresent>() {
        @Override
        public FollowPopupPresent createFromParcel(Parcel source) {
            // Nothing was written, so nothing is read, and every unparceled copy is a new empty
            // instance.
            return new FollowPopupPresent();
        }

        @Override
        public FollowPopupPresent[] newArray(int size) {
            return new FollowPopupPresent[size];
        }
    };

    public FollowPopupPresent() {
        super();
    }

    @Override
    public View inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        ImageView cover = new ImageView(inflater.getContext());
        cover.setImageResource(R.drawable.img_channel_follow_popup);
        // FIT_CENTER together with adjustViewBounds lets the WRAP_CONTENT height follow the
        // image's aspect ratio at full width, so the picture is scaled rather than cropped.
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cover.setAdjustViewBounds(true);
        cover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
