/*
 * Binds a layout whose root is an ABUSwipeRefreshLayout holding an ErrorEmptyView, a ProgressBar
 * and a RecyclerView. Inflating leads to bind, which finds the three children by ID and builds the
 * binding only when every one is present; otherwise it throws with the missing ID's resource name.
 * The root appears both as getRoot and as newstabFollowTabSwipeRefresh.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.abu.common.view.ABUSwipeRefreshLayout;
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView;
import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A binding class for view {@link R.layout#fragment_newstab_follow_tab}.
 */
public final class FragmentNewstabFollowTabBinding implements ViewBinding {

  /**
   * Holds the same object as newstabFollowTabSwipeRefresh; bind fills both from one cast of the
   * root.
   */
  @NonNull
  private final ABUSwipeRefreshLayout rootView;

  @NonNull
  public final ErrorEmptyView newstabFollowTabEmptyView;

  @NonNull
  public final ProgressBar newstabFollowTabProgressBar;

  @NonNull
  public final RecyclerView newstabFollowTabRecyclerView;

  @NonNull
  public final ABUSwipeRefreshLayout newstabFollowTabSwipeRefresh;

  private FragmentNewstabFollowTabBinding(@NonNull ABUSwipeRefreshLayout rootView,
      @NonNull ErrorEmptyView newstabFollowTabEmptyView,
      @NonNull ProgressBar newstabFollowTabProgressBar,
      @NonNull RecyclerView newstabFollowTabRecyclerView,
      @NonNull ABUSwipeRefreshLayout newstabFollowTabSwipeRefresh) {
    this.rootView = rootView;
    this.newstabFollowTabEmptyView = newstabFollowTabEmptyView;
    this.newstabFollowTabProgressBar = newstabFollowTabProgressBar;
    this.newstabFollowTabRecyclerView = newstabFollowTabRecyclerView;
    this.newstabFollowTabSwipeRefresh = newstabFollowTabSwipeRefresh;
  }

  @Override
  @NonNull
  public ABUSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewstabFollowTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewstabFollowTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root comes back; attaching is done by hand
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_newstab_follow_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewstabFollowTabBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the ID of the lookup that failed, which is the first missing child
    // in empty view, progress bar, recycler view order.
    missingId: {
      id = R.id.newstab_follow_tab_empty_view;
      ErrorEmptyView newstabFollowTabEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (newstabFollowTabEmptyView == null) {
        break missingId;
      }

      id = R.id.newstab_follow_tab_progress_bar;
      ProgressBar newstabFollowTabProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newstabFollowTabProgressBar == null) {
        break missingId;
      }

      id = R.id.newstab_follow_tab_recycler_view;
      RecyclerView newstabFollowTabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newstabFollowTabRecyclerView == null) {
        break missingId;
      }

      // Taken from the root instead of found by ID, so it cannot fail as missing; a root of
      // another type throws ClassCastException here, after the lookups.
      ABUSwipeRefreshLayout newstabFollowTabSwipeRefresh = (ABUSwipeRefreshLayout) rootView;

      return new FragmentNewstabFollowTabBinding((ABUSwipeRefreshLayout) rootView,
          newstabFollowTabEmptyView, newstabFollowTabProgressBar, newstabFollowTabRecyclerView,
          newstabFollowTabSwipeRefresh);
    }
    // Example: with no RecyclerView, id holds newstab_follow_tab_recycler_view and the message
    // ends with package:id/newstab_follow_tab_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
