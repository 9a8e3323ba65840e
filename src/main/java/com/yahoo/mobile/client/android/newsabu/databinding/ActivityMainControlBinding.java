/*
 * Binds the main control layout: inflate builds the view tree and passes it to bind, which looks
 * up each required child by id and keeps it in a final field. If any child is absent, bind throws
 * with the missing id's resource name. The root FrameLayout is both the result of getRoot and the
 * mainRootContainer field, so the two always refer to the same view.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.BottomNavigationView;

public final class ActivityMainControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout attachedContainer;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final BottomNavigationView mainNavigation;

  @NonNull
  public final FrameLayout mainRootContainer;

  private ActivityMainControlBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attachedContainer, @NonNull FrameLayout mainContainer,
      @NonNull BottomNavigationView mainNavigation, @NonNull FrameLayout mainRootContainer) {
    this.rootView = rootView;
    this.attachedContainer = attachedContainer;
    this.mainContainer = mainContainer;
    this.mainNavigation = mainNavigation;
    this.mainRootContainer = mainRootContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivityMainControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params. Attaching is done
    // below so that bind gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_main_control, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainControlBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view, and later ids are never checked.
    missingId: {
      id = R.id.attached_container;
      FrameLayout attachedContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachedContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_navigation;
      BottomNavigationView mainNavigation = ViewBindings.findChildViewById(rootView, id);
      if (mainNavigation == null) {
        break missingId;
      }

      // The root is cast rather than looked up by id, and a root of another type throws
      // ClassCastException.
      FrameLayout mainRootContainer = (FrameLayout) rootView;

      return new ActivityMainControlBinding((FrameLayout) rootView, attachedContainer,
          mainContainer, mainNavigation, mainRootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
