/*
 * Binds the progress mask layout, whose only exposed view is its LinearLayout root. No child is
 * required, so bind only rejects null and casts. Callers get nothing but getRoot from this
 * binding.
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

public final class CommonViewProgressingMaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CommonViewProgressingMaskBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewProgressingMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonViewProgressingMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind gets the mask root rather than the parent; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.common_view_progressing_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonViewProgressingMaskBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass the cast and produce a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new CommonViewProgressingMaskBinding((LinearLayout) rootView);
  }
}
