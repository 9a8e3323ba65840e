/*
 * Binds a layout whose only view is a ViewPager2 root, so bind does no child lookups. It casts the
 * root and stores it both as rootView and as newsContentArticlePager, so the two always refer to
 * the same pager.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.yahoo.mobile.client.android.newsabu.R;

public final class FragmentNewsArticlePagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager2 rootView;

  @NonNull
  public final ViewPager2 newsContentArticlePager;

  private FragmentNewsArticlePagerBinding(@NonNull ViewPager2 rootView,
      @NonNull ViewPager2 newsContentArticlePager) {
    this.rootView = rootView;
    this.newsContentArticlePager = newsContentArticlePager;
  }

  @Override
  @NonNull
  public ViewPager2 getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsArticlePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsArticlePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.fragment_news_article_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsArticlePagerBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, and casting null would succeed and yield
    // a binding holding nulls. This check makes a null root fail at once with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ViewPager2 throws ClassCastException here.
    ViewPager2 newsContentArticlePager = (ViewPager2) rootView;

    return new FragmentNewsArticlePagerBinding((ViewPager2) rootView, newsContentArticlePager);
  }
}
