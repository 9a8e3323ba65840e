/*
 * Binds a related story item layout whose ConstraintLayout root holds an image, a provider name
 * and logo, a published time, a share icon, a title, a video play button and a vertical Guideline.
 * The inflate overloads lead to bind, which finds these eight children by ID in field order and
 * builds the binding only when every one exists; otherwise it throws with the first missing ID's
 * resource name. The root is exposed both through getRoot and as articleUiSdkRelatedItemContainer.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A binding class for view {@link R.layout#view_article_related_story_item}.
 */
public final class ViewArticleRelatedStoryItemBinding implements ViewBinding {

  /**
   * Holds the same object as articleUiSdkRelatedItemContainer; bind fills both from one cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by ID: it is the root itself, so it never counts as missing.
   */
  @NonNull
  public final ConstraintLayout articleUiSdkRelatedItemContainer;

  @NonNull
  public final ImageView articleUiSdkRelatedItemImage;

  @NonNull
  public final TextView articleUiSdkRelatedItemProvider;

  @NonNull
  public final ImageView articleUiSdkRelatedItemProviderLogo;

  @NonNull
  public final TextView articleUiSdkRelatedItemPublishedTime;

  @NonNull
  public final ImageView articleUiSdkRelatedItemShare;

  @NonNull
  public final TextView articleUiSdkRelatedItemTitle;

  @NonNull
  public final ImageView articleUiSdkRelatedItemVideoPlayButton;

  /**
   * Required like the other children: if the layout lacks this Guideline, bind throws even though
   * all visible views exist.
   */
  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Private, so instances come only from bind, which has already checked all eight looked-up
   * arguments for null.
   */
  private ViewArticleRelatedStoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout articleUiSdkRelatedItemContainer,
      @NonNull ImageView articleUiSdkRelatedItemImage,
      @NonNull TextView articleUiSdkRelatedItemProvider,
      @NonNull ImageView articleUiSdkRelatedItemProviderLogo,
      @NonNull TextView articleUiSdkRelatedItemPublishedTime,
      @NonNull ImageView articleUiSdkRelatedItemShare,
      @NonNull TextView articleUiSdkRelatedItemTitle,
      @NonNull ImageView articleUiSdkRelatedItemVideoPlayButton,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.articleUiSdkRelatedItemContainer = articleUiSdkRelatedItemContainer;
    this.articleUiSdkRelatedItemImage = articleUiSdkRelatedItemImage;
    this.articleUiSdkRelatedItemProvider = articleUiSdkRelatedItemProvider;
    this.articleUiSdkRelatedItemProviderLogo = articleUiSdkRelatedItemProviderLogo;
    this.articleUiSdkRelatedItemPublishedTime = articleUiSdkRelatedItemPublishedTime;
    this.articleUiSdkRelatedItemShare = articleUiSdkRelatedItemShare;
    this.articleUiSdkRelatedItemTitle = articleUiSdkRelatedItemTitle;
    this.articleUiSdkRelatedItemVideoPlayButton = articleUiSdkRelatedItemVideoPlayButton;
    this.verticalGuideline = verticalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArticleRelatedStoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArticleRelatedStoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root is returned; when attachToParent is true,
    // parent must be non-null because it is added by hand.
    View root = inflater.inflate(R.layout.view_article_related_story_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewArticleRelatedStoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child could be reported.
      ConstraintLayout articleUiSdkRelatedItemContainer = (ConstraintLayout) rootView;

      // Each step assigns id before searching, so a break leaves id naming the failing child, and
      // later lookups are skipped.
      id = R.id.article_ui_sdk_related_item_image;
      ImageView articleUiSdkRelatedItemImage = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemImage == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_provider;
      TextView articleUiSdkRelatedItemProvider = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemProvider == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_provider_logo;
      ImageView articleUiSdkRelatedItemProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemProviderLogo == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_published_time;
      TextView articleUiSdkRelatedItemPublishedTime = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemPublishedTime == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_share;
      ImageView articleUiSdkRelatedItemShare = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemShare == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_title;
      TextView articleUiSdkRelatedItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemTitle == null) {
        break missingId;
      }

      id = R.id.article_ui_sdk_related_item_video_play_button;
      ImageView articleUiSdkRelatedItemVideoPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedItemVideoPlayButton == null) {
        break missingId;
      }

      // A Guideline is a View child of the ConstraintLayout, so it is found by the same lookup as
      // the other children.
      id = R.id.vertical_guideline;
      Guideline verticalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      return new ViewArticleRelatedStoryItemBinding((ConstraintLayout) rootView,
          articleUiSdkRelatedItemContainer, articleUiSdkRelatedItemImage,
          articleUiSdkRelatedItemProvider, articleUiSdkRelatedItemProviderLogo,
          articleUiSdkRelatedItemPublishedTime, articleUiSdkRelatedItemShare,
          articleUiSdkRelatedItemTitle, articleUiSdkRelatedItemVideoPlayButton, verticalGuideline);
    }
    // Example: if the image through the play button are found but vertical_guideline is not, seven
    // lookups pass, id holds vertical_guideline, and the message ends with
    // package:id/vertical_guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
