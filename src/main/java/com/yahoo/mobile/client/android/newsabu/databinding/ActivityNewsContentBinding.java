/*
 * Binds the news content layout, whose LinearLayout root holds a banner ad container and a content
 * FrameLayout. bind finds both children by id and wraps the ad container in its own
 * ViewBannerAdContainerBinding, so that container's inner views are reached through that nested
 * binding. If a child is not found, bind throws a NullPointerException naming the first missing
 * id.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ActivityNewsContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewBannerAdContainerBinding newsContentBannerAdContainer;

  @NonNull
  public final FrameLayout newsContentContainer;

  private ActivityNewsContentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewBannerAdContainerBinding newsContentBannerAdContainer,
      @NonNull FrameLayout newsContentContainer) {
    this.rootView = rootView;
    this.newsContentBannerAdContainer = newsContentBannerAdContainer;
    this.newsContentContainer = newsContentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching happens separately so that bind
    // receives the inflated root.
    View root = inflater.inflate(R.layout.activity_news_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsContentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so the exception below names exactly the view that was not
    // found.
    missingId: {
      id = R.id.news_content_banner_ad_container;
      View newsContentBannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContentBannerAdContainer == null) {
        break missingId;
      }
      // The nested binding is built from the found child view, not from rootView, so its lookups
      // are scoped to that container.
      ViewBannerAdContainerBinding binding_newsContentBannerAdContainer = ViewBannerAdContainerBinding.bind(newsContentBannerAdContainer);

      id = R.id.news_content_container;
      FrameLayout newsContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContentContainer == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new ActivityNewsContentBinding((LinearLayout) rootView,
          binding_newsContentBannerAdContainer, newsContentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
