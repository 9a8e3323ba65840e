/*
 * Binds a loading-indicator layout that is a single ProgressBar; rootView and progressLoadingSpin
 * refer to the same view. bind looks up no children, so it only checks for null and casts.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.abu.common.R;

public final class CommonViewItemLoadingBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  @NonNull
  public final ProgressBar progressLoadingSpin;

  private CommonViewItemLoadingBinding(@NonNull ProgressBar rootView,
      @NonNull ProgressBar progressLoadingSpin) {
    this.rootView = rootView;
    this.progressLoadingSpin = progressLoadingSpin;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonViewItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the ProgressBar, not the parent; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.common_view_item_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonViewItemLoadingBinding bind(@NonNull View rootView) {
    // The cast below accepts null, so this check is what rejects a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a ProgressBar throws ClassCastException here.
    ProgressBar progressLoadingSpin = (ProgressBar) rootView;

    return new CommonViewItemLoadingBinding((ProgressBar) rootView, progressLoadingSpin);
  }
}
