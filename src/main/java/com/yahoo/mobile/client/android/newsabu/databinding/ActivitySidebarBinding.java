/*
 * Binds the activity_sidebar layout, whose root is a DrawerLayout. It exposes that root twice,
 * through getRoot and as sidebarDrawerlayout, along with the NavigationView child sidebar_nv_view.
 * Inflation goes through bind, which throws a NullPointerException naming the missing ID when the
 * navigation view is not found.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.yahoo.mobile.client.android.newsabu.R;

public final class ActivitySidebarBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout sidebarDrawerlayout;

  @NonNull
  public final NavigationView sidebarNvView;

  private ActivitySidebarBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout sidebarDrawerlayout, @NonNull NavigationView sidebarNvView) {
    this.rootView = rootView;
    this.sidebarDrawerlayout = sidebarDrawerlayout;
    this.sidebarNvView = sidebarNvView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySidebarBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the shared error path below, with the ID
    // that was not found held in id.
    missingId: {
      // The root itself is the drawer, so it needs no lookup and can never be reported missing. A
      // root of any other type fails here with a ClassCastException.
      DrawerLayout sidebarDrawerlayout = (DrawerLayout) rootView;

      // id is set before the search, so it already holds the right value if the break below fires.
      id = R.id.sidebar_nv_view;
      NavigationView sidebarNvView = ViewBindings.findChildViewById(rootView, id);
      if (sidebarNvView == null) {
        break missingId;
      }

      return new ActivitySidebarBinding((DrawerLayout) rootView, sidebarDrawerlayout, sidebarNvView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
