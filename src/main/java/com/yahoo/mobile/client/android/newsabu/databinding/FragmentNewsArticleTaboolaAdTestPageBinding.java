/*
 * Wraps a LinearLayout page with three FrameLayout containers and three Buttons, and exposes each
 * view as a final field. Both inflate overloads end in bind, which can also be called directly on
 * a view that was already inflated. bind looks up every child by ID before the private constructor
 * runs, so a binding object exists only when all six children were found. The object holds only
 * these view references and does no further work after construction.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A binding class for view {@link R.layout#fragment_news_article_taboola_ad_test_page}.
 */
public final class FragmentNewsArticleTaboolaAdTestPageBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind fills it by casting the view it receives, so that view must be a
   * LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout newsArticleAllAdsPageContainer1;

  @NonNull
  public final FrameLayout newsArticleAllAdsPageContainer2;

  @NonNull
  public final FrameLayout newsArticleAllAdsPageContainer3;

  @NonNull
  public final Button newsArticleAllAdsPageLoadPager;

  @NonNull
  public final Button newsArticleAllAdsPageLoadPencil;

  @NonNull
  public final Button newsArticleAllAdsPageRecirculate;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentNewsArticleTaboolaAdTestPageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout newsArticleAllAdsPageContainer1,
      @NonNull FrameLayout newsArticleAllAdsPageContainer2,
      @NonNull FrameLayout newsArticleAllAdsPageContainer3,
      @NonNull Button newsArticleAllAdsPageLoadPager,
      @NonNull Button newsArticleAllAdsPageLoadPencil,
      @NonNull Button newsArticleAllAdsPageRecirculate) {
    this.rootView = rootView;
    this.newsArticleAllAdsPageContainer1 = newsArticleAllAdsPageContainer1;
    this.newsArticleAllAdsPageContainer2 = newsArticleAllAdsPageContainer2;
    this.newsArticleAllAdsPageContainer3 = newsArticleAllAdsPageContainer3;
    this.newsArticleAllAdsPageLoadPager = newsArticleAllAdsPageLoadPager;
    this.newsArticleAllAdsPageLoadPencil = newsArticleAllAdsPageLoadPencil;
    this.newsArticleAllAdsPageRecirculate = newsArticleAllAdsPageRecirculate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsArticleTaboolaAdTestPageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is attached nowhere;
    // the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsArticleTaboolaAdTestPageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so that inflate returns the layout
    // root rather than the parent. parent then only supplies layout params, and attaching is done
    // by hand below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_news_article_taboola_ad_test_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsArticleTaboolaAdTestPageBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out of this labeled block leaves
    // id naming the first child not found. Lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.news_article_all_ads_page_container_1;
      FrameLayout newsArticleAllAdsPageContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageContainer1 == null) {
        break missingId;
      }

      id = R.id.news_article_all_ads_page_container_2;
      FrameLayout newsArticleAllAdsPageContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageContainer2 == null) {
        break missingId;
      }

      id = R.id.news_article_all_ads_page_container_3;
      FrameLayout newsArticleAllAdsPageContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageContainer3 == null) {
        break missingId;
      }

      id = R.id.news_article_all_ads_page_load_pager;
      Button newsArticleAllAdsPageLoadPager = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageLoadPager == null) {
        break missingId;
      }

      id = R.id.news_article_all_ads_page_load_pencil;
      Button newsArticleAllAdsPageLoadPencil = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageLoadPencil == null) {
        break missingId;
      }

      id = R.id.news_article_all_ads_page_recirculate;
      Button newsArticleAllAdsPageRecirculate = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAllAdsPageRecirculate == null) {
        break missingId;
      }

      return new FragmentNewsArticleTaboolaAdTestPageBinding((LinearLayout) rootView,
          newsArticleAllAdsPageContainer1, newsArticleAllAdsPageContainer2,
          newsArticleAllAdsPageContainer3, newsArticleAllAdsPageLoadPager,
          newsArticleAllAdsPageLoadPencil, newsArticleAllAdsPageRecirculate);
    }
    // Example: if containers 1 and 2 are found but container 3 is not, id holds
    // news_article_all_ads_page_container_3 and the message ends with its full resource name,
    // package:id/news_article_all_ads_page_container_3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
