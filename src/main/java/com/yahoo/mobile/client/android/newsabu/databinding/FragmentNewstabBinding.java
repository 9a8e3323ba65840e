/*
 * Binds fragment_newstab, a CoordinatorLayout root with seven required children: a back-to-top
 * image, an ErrorEmptyView, an app bar, a SafeViewPager, a FrameLayout used as a progress bar, a
 * TabLayout and a toolbar container. Inflation funnels into bind, which finds the children in
 * declaration order. It stops at the first missing one with a NullPointerException naming its
 * resource ID, so every public field of a returned binding is non-null.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.abu.common.view.ErrorEmptyView;
import com.yahoo.mobile.client.android.abu.common.view.viewpager.SafeViewPager;
import com.yahoo.mobile.client.android.newsabu.R;

public final class FragmentNewstabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView newstabBackToTop;

  @NonNull
  public final ErrorEmptyView newstabEmptyView;

  @NonNull
  public final AppBarLayout newstabMainAppBar;

  @NonNull
  public final SafeViewPager newstabMainViewpager;

  @NonNull
  public final FrameLayout newstabProgressBar;

  @NonNull
  public final TabLayout newstabTablayout;

  @NonNull
  public final FrameLayout newstabToolbarContainer;

  /**
   * The constructor is private, so bind is the only way to create an instance. Every field is set
   * once, from a view that bind has already checked.
   */
  private FragmentNewstabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView newstabBackToTop, @NonNull ErrorEmptyView newstabEmptyView,
      @NonNull AppBarLayout newstabMainAppBar, @NonNull SafeViewPager newstabMainViewpager,
      @NonNull FrameLayout newstabProgressBar, @NonNull TabLayout newstabTablayout,
      @NonNull FrameLayout newstabToolbarContainer) {
    this.rootView = rootView;
    this.newstabBackToTop = newstabBackToTop;
    this.newstabEmptyView = newstabEmptyView;
    this.newstabMainAppBar = newstabMainAppBar;
    this.newstabMainViewpager = newstabMainViewpager;
    this.newstabProgressBar = newstabProgressBar;
    this.newstabTablayout = newstabTablayout;
    this.newstabToolbarContainer = newstabToolbarContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewstabBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params derived from a parent and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewstabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_newstab, parent, false);
    // The inflater was told not to attach, so this is the only place the root joins parent.
    // Passing true with a null parent would throw a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewstabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of these seven checks decides which ID is reported. If both the back-to-top
      // image and the progress bar are absent, the message names newstab_back_to_top.
      ImageView newstabBackToTop = ViewBindings.findChildViewById(rootView, R.id.newstab_back_to_top);
      if (newstabBackToTop == null) {
        id = R.id.newstab_back_to_top;
        break missingId;
      }

      ErrorEmptyView newstabEmptyView = ViewBindings.findChildViewById(rootView, R.id.newstab_empty_view);
      if (newstabEmptyView == null) {
        id = R.id.newstab_empty_view;
        break missingId;
      }

      AppBarLayout newstabMainAppBar = ViewBindings.findChildViewById(rootView, R.id.newstab_main_app_bar);
      if (newstabMainAppBar == null) {
        id = R.id.newstab_main_app_bar;
        break missingId;
      }

      SafeViewPager newstabMainViewpager = ViewBindings.findChildViewById(rootView, R.id.newstab_main_viewpager);
      if (newstabMainViewpager == null) {
        id = R.id.newstab_main_viewpager;
        break missingId;
      }

      // newstabProgressBar is typed as a FrameLayout here. If a layout change gave that ID another
      // view type, it would fail with a ClassCastException rather than the missing-ID message.
      FrameLayout newstabProgressBar = ViewBindings.findChildViewById(rootView, R.id.newstab_progress_bar);
      if (newstabProgressBar == null) {
        id = R.id.newstab_progress_bar;
        break missingId;
      }

      TabLayout newstabTablayout = ViewBindings.findChildViewById(rootView, R.id.newstab_tablayout);
      if (newstabTablayout == null) {
        id = R.id.newstab_tablayout;
        break missingId;
      }

      FrameLayout newstabToolbarContainer = ViewBindings.findChildViewById(rootView, R.id.newstab_toolbar_container);
      if (newstabToolbarContainer == null) {
        id = R.id.newstab_toolbar_container;
        break missingId;
      }

      return new FragmentNewstabBinding((CoordinatorLayout) rootView, newstabBackToTop,
          newstabEmptyView, newstabMainAppBar, newstabMainViewpager, newstabProgressBar,
          newstabTablayout, newstabToolbarContainer);
    }
    // The ID recorded before the break becomes a full resource name, so the exception says which
    // of the seven views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
