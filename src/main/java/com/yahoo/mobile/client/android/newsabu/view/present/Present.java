package com.yahoo.mobile.client.android.newsabu.view.present;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A parcelable piece of UI that a dialog can place at its top (its "cover"): it builds its own view.
 */
public abstract class Present implements Parcelable {

    /**
     * Builds the view for {@code parent}, not attached to it; null when there is nothing to show.
     */
    @Nullable
    public abstract View inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent);
}
