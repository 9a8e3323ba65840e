/*
 * Binds an ad page layout whose ScrollView root holds a title, a provider, a sponsored label, body
 * text, an image, a media container, a progress bar, a fallback container and a constraint Group.
 * inflate builds the tree and passes it to bind, which looks up the ten children in field order.
 * bind returns the binding when every child is present; otherwise it throws a NullPointerException
 * naming the first missing id. Unlike rootContainer-style fields elsewhere, newsArticleAdsPageRoot
 * is found by id below the ScrollView, so it is a different view from getRoot.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.widget.DottedFujiProgressBar;

public final class FragmentNewsArticleAdsPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView newsArticleAdsPageContentText;

  @NonNull
  public final FrameLayout newsArticleAdsPageFallbackContainer;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views it
   * references, so those views can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group newsArticleAdsPageGroupAd;

  @NonNull
  public final ImageView newsArticleAdsPageImage;

  /**
   * A progress bar widget from an imported library, bound by id exactly like the standard views.
   */
  @NonNull
  public final DottedFujiProgressBar newsArticleAdsPageLoader;

  @NonNull
  public final ConstraintLayout newsArticleAdsPageMediaContainer;

  @NonNull
  public final TextView newsArticleAdsPageProvider;

  /**
   * Looked up by id rather than cast from the root, so this is the ConstraintLayout inside the
   * ScrollView, not the object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout newsArticleAdsPageRoot;

  @NonNull
  public final TextView newsArticleAdsPageSponsored;

  @NonNull
  public final TextView newsArticleAdsPageTitle;

  private FragmentNewsArticleAdsPageBinding(@NonNull ScrollView rootView,
      @NonNull TextView newsArticleAdsPageContentText,
      @NonNull FrameLayout newsArticleAdsPageFallbackContainer,
      @NonNull Group newsArticleAdsPageGroupAd, @NonNull ImageView newsArticleAdsPageImage,
      @NonNull DottedFujiProgressBar newsArticleAdsPageLoader,
      @NonNull ConstraintLayout newsArticleAdsPageMediaContainer,
      @NonNull TextView newsArticleAdsPageProvider,
      @NonNull ConstraintLayout newsArticleAdsPageRoot,
      @NonNull TextView newsArticleAdsPageSponsored, @NonNull TextView newsArticleAdsPageTitle) {
    this.rootView = rootView;
    this.newsArticleAdsPageContentText = newsArticleAdsPageContentText;
    this.newsArticleAdsPageFallbackContainer = newsArticleAdsPageFallbackContainer;
    this.newsArticleAdsPageGroupAd = newsArticleAdsPageGroupAd;
    this.newsArticleAdsPageImage = newsArticleAdsPageImage;
    this.newsArticleAdsPageLoader = newsArticleAdsPageLoader;
    this.newsArticleAdsPageMediaContainer = newsArticleAdsPageMediaContainer;
    this.newsArticleAdsPageProvider = newsArticleAdsPageProvider;
    this.newsArticleAdsPageRoot = newsArticleAdsPageRoot;
    this.newsArticleAdsPageSponsored = newsArticleAdsPageSponsored;
    this.newsArticleAdsPageTitle = newsArticleAdsPageTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsArticleAdsPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root stays detached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsArticleAdsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the ScrollView root that bind expects,
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_news_article_ads_page, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsArticleAdsPageBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup, so when a search returns null and breaks out, id
    // identifies exactly that view; the remaining lookups are skipped.
    missingId: {
      id = R.id.news_article_ads_page_content_text;
      TextView newsArticleAdsPageContentText = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageContentText == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_fallback_container;
      // The fallback container is required like every other child; if it is absent from the
      // layout, binding fails even though it may never be shown.
      FrameLayout newsArticleAdsPageFallbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageFallbackContainer == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_group_ad;
      Group newsArticleAdsPageGroupAd = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageGroupAd == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_image;
      ImageView newsArticleAdsPageImage = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageImage == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_loader;
      DottedFujiProgressBar newsArticleAdsPageLoader = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageLoader == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_media_container;
      ConstraintLayout newsArticleAdsPageMediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageMediaContainer == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_provider;
      TextView newsArticleAdsPageProvider = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageProvider == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_root;
      ConstraintLayout newsArticleAdsPageRoot = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageRoot == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_sponsored;
      TextView newsArticleAdsPageSponsored = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageSponsored == null) {
        break missingId;
      }

      id = R.id.news_article_ads_page_title;
      TextView newsArticleAdsPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsArticleAdsPageTitle == null) {
        break missingId;
      }

      // Casting to ScrollView throws ClassCastException if the layout's root is another type.
      return new FragmentNewsArticleAdsPageBinding((ScrollView) rootView,
          newsArticleAdsPageContentText, newsArticleAdsPageFallbackContainer,
          newsArticleAdsPageGroupAd, newsArticleAdsPageImage, newsArticleAdsPageLoader,
          newsArticleAdsPageMediaContainer, newsArticleAdsPageProvider, newsArticleAdsPageRoot,
          newsArticleAdsPageSponsored, newsArticleAdsPageTitle);
    }
    // If, for example, news_article_ads_page_loader is missing, the message ends with
    // id/news_article_ads_page_loader; children earlier in the order were found, and later ones
    // were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
