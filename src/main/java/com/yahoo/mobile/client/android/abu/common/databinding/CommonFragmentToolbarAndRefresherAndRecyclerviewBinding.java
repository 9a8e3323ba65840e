/*
 * Binds a layout whose root is a LinearLayout and exposes nothing beyond that root, reachable both
 * through getRoot and the root field. bind looks up no children, so it only checks for null and
 * casts.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.abu.common.R;

public final class CommonFragmentToolbarAndRefresherAndRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout root;

  private CommonFragmentToolbarAndRefresherAndRecyclerviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonFragmentToolbarAndRefresherAndRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentToolbarAndRefresherAndRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root rather than the parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.common_fragment_toolbar_and_refresher_and_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentToolbarAndRefresherAndRecyclerviewBinding bind(@NonNull View rootView) {
    // The cast below lets null through, so this check is what rejects a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // root and rootView end up as the same object; any root other than a LinearLayout throws
    // ClassCastException here.
    LinearLayout root = (LinearLayout) rootView;

    return new CommonFragmentToolbarAndRefresherAndRecyclerviewBinding((LinearLayout) rootView, root);
  }
}
