/*
 * Binds fragment_mytab: a CoordinatorLayout root containing an app bar, a ViewPager, a TabLayout
 * and a FrameLayout toolbar container, all of them required. bind resolves the four children one
 * by one and records each ID in id before breaking, so the shared tail can report exactly which
 * view was absent. The inflate methods only inflate the layout and delegate to bind.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.newsabu.R;

public final class FragmentMytabBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout mytabMainAppBar;

  @NonNull
  public final ViewPager mytabMainViewpager;

  @NonNull
  public final TabLayout mytabTablayout;

  @NonNull
  public final FrameLayout mytabToolbarContainer;

  private FragmentMytabBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout mytabMainAppBar, @NonNull ViewPager mytabMainViewpager,
      @NonNull TabLayout mytabTablayout, @NonNull FrameLayout mytabToolbarContainer) {
    this.rootView = rootView;
    this.mytabMainAppBar = mytabMainAppBar;
    this.mytabMainViewpager = mytabMainViewpager;
    this.mytabTablayout = mytabTablayout;
    this.mytabToolbarContainer = mytabToolbarContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMytabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMytabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mytab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMytabBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check stores its ID and breaks out of this block, which skips the constructor
    // call and lands on the throw below. The final return is the only way out of the block when
    // every view exists.
    missingId: {
      AppBarLayout mytabMainAppBar = ViewBindings.findChildViewById(rootView, R.id.mytab_main_app_bar);
      if (mytabMainAppBar == null) {
        id = R.id.mytab_main_app_bar;
        break missingId;
      }

      // For example, if mytab_main_app_bar is found but this lookup returns null, id becomes
      // R.id.mytab_main_viewpager and the TabLayout and toolbar lookups never run.
      ViewPager mytabMainViewpager = ViewBindings.findChildViewById(rootView, R.id.mytab_main_viewpager);
      if (mytabMainViewpager == null) {
        id = R.id.mytab_main_viewpager;
        break missingId;
      }

      TabLayout mytabTablayout = ViewBindings.findChildViewById(rootView, R.id.mytab_tablayout);
      if (mytabTablayout == null) {
        id = R.id.mytab_tablayout;
        break missingId;
      }

      FrameLayout mytabToolbarContainer = ViewBindings.findChildViewById(rootView, R.id.mytab_toolbar_container);
      if (mytabToolbarContainer == null) {
        id = R.id.mytab_toolbar_container;
        break missingId;
      }

      return new FragmentMytabBinding((CoordinatorLayout) rootView, mytabMainAppBar,
          mytabMainViewpager, mytabTablayout, mytabToolbarContainer);
    }
    // This runs only after a break, so id is always assigned here. The resource name is looked up
    // from the root's Resources to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
