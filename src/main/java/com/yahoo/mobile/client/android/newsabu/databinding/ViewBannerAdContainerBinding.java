/*
 * Binds the banner ad container layout. It inflates a root view or takes one, looks up the close
 * TextView and the inner FrameLayout by ID, and keeps typed references to them. Both inflate
 * overloads end in bind, which is the only place the references are resolved. A layout without
 * either child therefore fails at bind time rather than at first use.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ViewBannerAdContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bannerAdContainerClose;

  @NonNull
  public final FrameLayout bannerAdContainerInnerContainer;

  private ViewBannerAdContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bannerAdContainerClose,
      @NonNull FrameLayout bannerAdContainerInnerContainer) {
    this.rootView = rootView;
    this.bannerAdContainerClose = bannerAdContainerClose;
    this.bannerAdContainerInnerContainer = bannerAdContainerInnerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerAdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerAdContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which bind needs; passing
    // true would return the parent instead. A given parent still supplies the layout params. If
    // attachToParent is true, the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.view_banner_ad_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerAdContainerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so leaving this block early reports exactly the first
    // child that was missing.
    missingId: {
      id = R.id.banner_ad_container_close;
      TextView bannerAdContainerClose = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainerClose == null) {
        break missingId;
      }

      id = R.id.banner_ad_container_inner_container;
      FrameLayout bannerAdContainerInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainerInnerContainer == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ViewBannerAdContainerBinding((ConstraintLayout) rootView, bannerAdContainerClose,
          bannerAdContainerInnerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
