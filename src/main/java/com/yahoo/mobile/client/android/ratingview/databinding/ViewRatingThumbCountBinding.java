/*
 * Holds typed references to the views of the view_rating_thumb_count layout: a LinearLayout root,
 * a TextView count and an ImageView icon. Both inflate methods build the view tree and then call
 * bind, which looks up each child by id before it builds the holder, so every path runs the same
 * checks.
 */
package com.yahoo.mobile.client.android.ratingview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ratingview.R;

public final class ViewRatingThumbCountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView ratingCount;
    @NonNull
    public final ImageView ratingIcon;

    @NonNull
    public static ViewRatingThumbCountBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached.
        return inflate(inflater, (ViewGroup)null, false);
    }

    @NonNull
    public static ViewRatingThumbCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, and attaching is done by hand below. When
        // attachToParent is true, parent must therefore be non-null.
        View root = inflater.inflate(R.layout.view_rating_thumb_count, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ViewRatingThumbCountBinding(@NonNull LinearLayout rootView, @NonNull TextView ratingCount, @NonNull ImageView ratingIcon) {
        this.rootView = rootView;
        this.ratingCount = ratingCount;
        this.ratingIcon = ratingIcon;
    }

    @NonNull
    public static ViewRatingThumbCountBinding bind(@NonNull View rootView) {
        // The id is overwritten before each lookup, so on failure it names the first missing
        // child. For example, if rating_count is found but rating_icon is not, the message names
        // rating_icon.
        int id = R.id.rating_count;
        TextView ratingCount = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (ratingCount != null) {
            id = R.id.rating_icon;
            ImageView ratingIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
            if (ratingIcon != null) {
                // The root is cast to LinearLayout, so binding any other view type throws
                // ClassCastException.
                return new ViewRatingThumbCountBinding((LinearLayout)rootView, ratingCount, ratingIcon);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
