/*
 * Binds the simple list layout, whose root is a swipe-refresh view. It inflates that root or takes
 * it, finds the container, progress bar and RecyclerView by ID, and keeps typed references to
 * them. Both inflate overloads go through bind, so every field is resolved once, at bind time, and
 * stays fixed for the life of the binding.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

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

import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout;
import com.yahoo.mobile.client.android.newsabu.R;

public final class ViewSimpleRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ABUSwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is not a child view: it is the same object as the root that getRoot returns.
   */
  @NonNull
  public final ABUSwipeRefreshLayout refresher;

  private ViewSimpleRecyclerviewBinding(@NonNull ABUSwipeRefreshLayout rootView,
      @NonNull FrameLayout container, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull ABUSwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.container = container;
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
  public static ViewSimpleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSimpleRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned view is the layout root that bind expects. A
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_simple_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSimpleRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: container, then progress bar, then RecyclerView. The first null
    // leaves the block with id still set to that view's ID for the error message.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      // The root itself must be an ABUSwipeRefreshLayout, or this cast throws ClassCastException
      // before any binding is made.
      ABUSwipeRefreshLayout refresher = (ABUSwipeRefreshLayout) rootView;

      return new ViewSimpleRecyclerviewBinding((ABUSwipeRefreshLayout) rootView, container,
          progressBar, recyclerView, refresher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
