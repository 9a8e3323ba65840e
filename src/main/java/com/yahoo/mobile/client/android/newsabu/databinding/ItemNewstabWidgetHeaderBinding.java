/*
 * Inflates or wraps the widget-header layout and exposes its ConstraintLayout root and two
 * TextViews as final fields. Both inflate overloads end in bind, which looks up each child by id.
 * It builds the binding only when every lookup succeeds, and otherwise throws NullPointerException
 * naming the first missing id. The one-argument inflate gives a detached view with no parent
 * layout params.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemNewstabWidgetHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView newstabWidgetHeaderMore;

  @NonNull
  public final TextView newstabWidgetHeaderTitle;

  private ItemNewstabWidgetHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView newstabWidgetHeaderMore, @NonNull TextView newstabWidgetHeaderTitle) {
    this.rootView = rootView;
    this.newstabWidgetHeaderMore = newstabWidgetHeaderMore;
    this.newstabWidgetHeaderTitle = newstabWidgetHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewstabWidgetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewstabWidgetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attaching. With true, LayoutInflater returns the parent
    // rather than the new view, and bind would then search the wrong tree. Passing parent still
    // lets the inflater build layout params that match it.
    View root = inflater.inflate(R.layout.item_newstab_widget_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewstabWidgetHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    missingId: {
      id = R.id.newstab_widget_header_more;
      TextView newstabWidgetHeaderMore = ViewBindings.findChildViewById(rootView, id);
      if (newstabWidgetHeaderMore == null) {
        break missingId;
      }

      id = R.id.newstab_widget_header_title;
      TextView newstabWidgetHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (newstabWidgetHeaderTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout. Any other root type
      // throws ClassCastException here, after all the children were found.
      return new ItemNewstabWidgetHeaderBinding((ConstraintLayout) rootView,
          newstabWidgetHeaderMore, newstabWidgetHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
