/*
 * Binds the settings section header, whose layout is a single TextView with no child lookups. bind
 * searches nothing: the root view itself serves as both the root and itemSettingSectionTitle.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemSettingSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, so text set here is what getRoot shows.
   */
  @NonNull
  public final TextView itemSettingSectionTitle;

  private ItemSettingSectionBinding(@NonNull TextView rootView,
      @NonNull TextView itemSettingSectionTitle) {
    this.rootView = rootView;
    this.itemSettingSectionTitle = itemSettingSectionTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSectionBinding bind(@NonNull View rootView) {
    // Only null input is rejected here. A root that is not a TextView fails with
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSettingSectionBinding((TextView) rootView, (TextView) rootView);
  }
}
