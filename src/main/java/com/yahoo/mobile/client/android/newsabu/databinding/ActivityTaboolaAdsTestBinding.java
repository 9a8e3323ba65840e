/*
 * Binds a test screen layout with a RelativeLayout root that holds a LinearLayout, six buttons and
 * a FragmentContainerView. inflate builds the tree and hands it to bind, which searches for all
 * eight children in field order. It returns a binding holding them, or throws a
 * NullPointerException naming the first one that is missing. The binding only keeps references;
 * wiring the buttons and placing fragments into fragmentContainer is left to code that reads the
 * public fields.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ActivityTaboolaAdsTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found as a separate child; each button is searched from rootView on its own, so their nesting
   * inside this container is never checked.
   */
  @NonNull
  public final LinearLayout adsTypeContainer;

  @NonNull
  public final Button btnArticleAdTest;

  @NonNull
  public final Button btnCategoryStreamCard;

  @NonNull
  public final Button btnCategoryStreamList;

  @NonNull
  public final Button btnHomepageStreamCard;

  @NonNull
  public final Button btnHomepageStreamList;

  @NonNull
  public final Button btnVideoStream;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivityTaboolaAdsTestBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adsTypeContainer, @NonNull Button btnArticleAdTest,
      @NonNull Button btnCategoryStreamCard, @NonNull Button btnCategoryStreamList,
      @NonNull Button btnHomepageStreamCard, @NonNull Button btnHomepageStreamList,
      @NonNull Button btnVideoStream, @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.adsTypeContainer = adsTypeContainer;
    this.btnArticleAdTest = btnArticleAdTest;
    this.btnCategoryStreamCard = btnCategoryStreamCard;
    this.btnCategoryStreamList = btnCategoryStreamList;
    this.btnHomepageStreamCard = btnHomepageStreamCard;
    this.btnHomepageStreamList = btnHomepageStreamList;
    this.btnVideoStream = btnVideoStream;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaboolaAdsTestBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaboolaAdsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so inflate returns the layout's own
    // root for bind to search, not the parent.
    View root = inflater.inflate(R.layout.activity_taboola_ads_test, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaboolaAdsTestBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still set
    // to the view that failed; views after it are not searched.
    missingId: {
      id = R.id.ads_type_container;
      LinearLayout adsTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsTypeContainer == null) {
        break missingId;
      }

      id = R.id.btn_article_ad_test;
      Button btnArticleAdTest = ViewBindings.findChildViewById(rootView, id);
      if (btnArticleAdTest == null) {
        break missingId;
      }

      id = R.id.btn_category_stream_card;
      Button btnCategoryStreamCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryStreamCard == null) {
        break missingId;
      }

      id = R.id.btn_category_stream_list;
      Button btnCategoryStreamList = ViewBindings.findChildViewById(rootView, id);
      if (btnCategoryStreamList == null) {
        break missingId;
      }

      id = R.id.btn_homepage_stream_card;
      Button btnHomepageStreamCard = ViewBindings.findChildViewById(rootView, id);
      if (btnHomepageStreamCard == null) {
        break missingId;
      }

      id = R.id.btn_homepage_stream_list;
      Button btnHomepageStreamList = ViewBindings.findChildViewById(rootView, id);
      if (btnHomepageStreamList == null) {
        break missingId;
      }

      id = R.id.btn_video_stream;
      Button btnVideoStream = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoStream == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if the layout root has another type.
      return new ActivityTaboolaAdsTestBinding((RelativeLayout) rootView, adsTypeContainer,
          btnArticleAdTest, btnCategoryStreamCard, btnCategoryStreamList, btnHomepageStreamCard,
          btnHomepageStreamList, btnVideoStream, fragmentContainer);
    }
    // getResourceName turns the numeric id into its full resource name. For example, if
    // btn_video_stream is absent, the message ends with id/btn_video_stream.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
