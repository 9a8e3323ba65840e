/*
 * Binds activity_tab_preference: a ConstraintLayout root holding a FrameLayout container and an
 * included progressing mask. The mask is exposed as its own CommonViewProgressingMaskBinding
 * rather than as a raw view. bind looks up both children in order and throws a
 * NullPointerException naming the first missing ID. The inflate methods inflate the layout and
 * then defer to bind.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.abu.common.databinding.CommonViewProgressingMaskBinding;
import com.yahoo.mobile.client.android.newsabu.R;

public final class ActivityTabPreferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout tabPreferenceActivityContainer;

  @NonNull
  public final CommonViewProgressingMaskBinding tabPreferenceActivityProgressingMask;

  private ActivityTabPreferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout tabPreferenceActivityContainer,
      @NonNull CommonViewProgressingMaskBinding tabPreferenceActivityProgressingMask) {
    this.rootView = rootView;
    this.tabPreferenceActivityContainer = tabPreferenceActivityContainer;
    this.tabPreferenceActivityProgressingMask = tabPreferenceActivityProgressingMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTabPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTabPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tab_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTabPreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in field order, so if both views were missing, only
      // tab_preference_activity_container would be reported.
      FrameLayout tabPreferenceActivityContainer = ViewBindings.findChildViewById(rootView, R.id.tab_preference_activity_container);
      if (tabPreferenceActivityContainer == null) {
        id = R.id.tab_preference_activity_container;
        break missingId;
      }

      // The included layout is fetched as a plain View because it serves only as the root for the
      // nested binding built next.
      View tabPreferenceActivityProgressingMask = ViewBindings.findChildViewById(rootView, R.id.tab_preference_activity_progressing_mask);
      if (tabPreferenceActivityProgressingMask == null) {
        id = R.id.tab_preference_activity_progressing_mask;
        break missingId;
      }
      // The found view is passed to the nested bind, and the field stores the returned binding.
      // Callers reach the mask's children through tabPreferenceActivityProgressingMask, not
      // through a View field.
      CommonViewProgressingMaskBinding binding_tabPreferenceActivityProgressingMask = CommonViewProgressingMaskBinding.bind(tabPreferenceActivityProgressingMask);

      return new ActivityTabPreferenceBinding((ConstraintLayout) rootView, tabPreferenceActivityContainer, binding_tabPreferenceActivityProgressingMask);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. For
    // example, a missing container gives a message that ends in the entry name
    // tab_preference_activity_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
