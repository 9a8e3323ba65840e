/*
 * Binds a layout whose root is an ABUSwipeRefreshLayout to typed fields for its container, error
 * view, progress bar and recycler view. Both inflate overloads build the tree from the layout
 * resource and pass its root to bind. bind resolves each child by id and builds the instance. The
 * root object is both the getRoot() result and the refresher field.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.abu.common.R;
import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout;
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView;

/**
 * A view containing [ABUSwipeRefreshLayout] and a [RecyclerView] with empty view
 */
public final class CommonViewRefresherAndRecyclerviewBinding implements ViewBinding {

  @NonNull
  private final ABUSwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ErrorEmptyView errorView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ABUSwipeRefreshLayout refresher;

  private CommonViewRefresherAndRecyclerviewBinding(@NonNull ABUSwipeRefreshLayout rootView,
      @NonNull FrameLayout container, @NonNull ErrorEmptyView errorView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ABUSwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.container = container;
    this.errorView = errorView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refresher = refresher;
  }

  @Override
  @NonNull
  public ABUSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewRefresherAndRecyclerviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so the caller must add the root to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonViewRefresherAndRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand, so the root passed to
    // bind is the inflated layout itself; LayoutInflater returns the parent instead when it
    // attaches.
    View root = inflater.inflate(R.layout.common_view_refresher_and_recyclerview, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonViewRefresherAndRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id set to the first missing
    // view, checked in the order container, errorView, progressBar, recyclerView.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorEmptyView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root itself is the refresher, so no lookup is needed; a root of another type throws
      // ClassCastException instead of the missing-view error.
      ABUSwipeRefreshLayout refresher = (ABUSwipeRefreshLayout) rootView;

      return new CommonViewRefresherAndRecyclerviewBinding((ABUSwipeRefreshLayout) rootView,
          container, errorView, progressBar, recyclerView, refresher);
    }
    // Converts the numeric id into its resource name so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
