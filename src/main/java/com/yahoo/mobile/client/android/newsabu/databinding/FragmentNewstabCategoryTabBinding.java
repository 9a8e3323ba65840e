/*
 * Binds a layout whose root is an ABUSwipeRefreshLayout wrapping an update hint, an
 * ErrorEmptyView, a ProgressBar and a RecyclerView. The inflate overloads lead to bind, which
 * finds the four children by ID and builds the binding only if all are present; otherwise it
 * throws with the missing ID's resource name. The root is exposed twice, through getRoot and
 * through newstabCategoryTabSwipeRefresh, and both refer to the same object.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * A binding class for view {@link R.layout#fragment_newstab_category_tab}.
 */
public final class FragmentNewstabCategoryTabBinding implements ViewBinding {

  /**
   * Holds the same object as newstabCategoryTabSwipeRefresh, since bind passes one cast root into
   * both constructor parameters.
   */
  @NonNull
  private final ABUSwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout newstabCategoryTabContentUpdateHint;

  @NonNull
  public final ErrorEmptyView newstabCategoryTabEmptyView;

  @NonNull
  public final ProgressBar newstabCategoryTabProgressBar;

  @NonNull
  public final RecyclerView newstabCategoryTabRecyclerView;

  /**
   * Never looked up by ID: bind takes it from the root itself, so it can never be the view
   * reported as missing.
   */
  @NonNull
  public final ABUSwipeRefreshLayout newstabCategoryTabSwipeRefresh;

  private FragmentNewstabCategoryTabBinding(@NonNull ABUSwipeRefreshLayout rootView,
      @NonNull LinearLayout newstabCategoryTabContentUpdateHint,
      @NonNull ErrorEmptyView newstabCategoryTabEmptyView,
      @NonNull ProgressBar newstabCategoryTabProgressBar,
      @NonNull RecyclerView newstabCategoryTabRecyclerView,
      @NonNull ABUSwipeRefreshLayout newstabCategoryTabSwipeRefresh) {
    this.rootView = rootView;
    this.newstabCategoryTabContentUpdateHint = newstabCategoryTabContentUpdateHint;
    this.newstabCategoryTabEmptyView = newstabCategoryTabEmptyView;
    this.newstabCategoryTabProgressBar = newstabCategoryTabProgressBar;
    this.newstabCategoryTabRecyclerView = newstabCategoryTabRecyclerView;
    this.newstabCategoryTabSwipeRefresh = newstabCategoryTabSwipeRefresh;
  }

  @Override
  @NonNull
  public ABUSwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewstabCategoryTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewstabCategoryTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root; parent must be
    // non-null when attachToParent is true, because it is then added by hand.
    View root = inflater.inflate(R.layout.fragment_newstab_category_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewstabCategoryTabBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it holds the ID that
    // failed. Only the first missing child in this order is reported.
    missingId: {
      id = R.id.newstab_category_tab_content_update_hint;
      LinearLayout newstabCategoryTabContentUpdateHint = ViewBindings.findChildViewById(rootView, id);
      if (newstabCategoryTabContentUpdateHint == null) {
        break missingId;
      }

      id = R.id.newstab_category_tab_empty_view;
      ErrorEmptyView newstabCategoryTabEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (newstabCategoryTabEmptyView == null) {
        break missingId;
      }

      id = R.id.newstab_category_tab_progress_bar;
      ProgressBar newstabCategoryTabProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newstabCategoryTabProgressBar == null) {
        break missingId;
      }

      id = R.id.newstab_category_tab_recycler_view;
      RecyclerView newstabCategoryTabRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (newstabCategoryTabRecyclerView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root of another type raises
      // ClassCastException here instead of the missing-view exception.
      ABUSwipeRefreshLayout newstabCategoryTabSwipeRefresh = (ABUSwipeRefreshLayout) rootView;

      return new FragmentNewstabCategoryTabBinding((ABUSwipeRefreshLayout) rootView,
          newstabCategoryTabContentUpdateHint, newstabCategoryTabEmptyView,
          newstabCategoryTabProgressBar, newstabCategoryTabRecyclerView,
          newstabCategoryTabSwipeRefresh);
    }
    // Example: if the progress bar is absent, the first two lookups pass, id holds
    // newstab_category_tab_progress_bar, and the message ends with
    // package:id/newstab_category_tab_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
