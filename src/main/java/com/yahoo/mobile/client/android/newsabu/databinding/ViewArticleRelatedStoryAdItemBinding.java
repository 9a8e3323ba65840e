/*
 * Binds an ad card layout whose ConstraintLayout root contains a label, a rounded image, a sponsor
 * text and a title text. The inflate overloads lead to bind, which finds these four children by ID
 * and builds the binding only when all exist; otherwise it throws naming the missing ID. The root
 * is exposed twice, as getRoot and as graphicalLargeCardLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * A binding class for view {@link R.layout#view_article_related_story_ad_item}.
 */
public final class ViewArticleRelatedStoryAdItemBinding implements ViewBinding {

  /**
   * Holds the same object as graphicalLargeCardLayout, because bind passes the cast root for both
   * parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView articleUiSdkRelatedAdLabel;

  /**
   * Not found by ID: bind takes the root itself, so this can never be the view reported missing.
   */
  @NonNull
  public final ConstraintLayout graphicalLargeCardLayout;

  @NonNull
  public final ImageView ivLargeCardImageRounded;

  @NonNull
  public final TextView tvLargeCardAdSponsor;

  @NonNull
  public final TextView tvLargeCardAdTitle;

  private ViewArticleRelatedStoryAdItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView articleUiSdkRelatedAdLabel,
      @NonNull ConstraintLayout graphicalLargeCardLayout, @NonNull ImageView ivLargeCardImageRounded,
      @NonNull TextView tvLargeCardAdSponsor, @NonNull TextView tvLargeCardAdTitle) {
    this.rootView = rootView;
    this.articleUiSdkRelatedAdLabel = articleUiSdkRelatedAdLabel;
    this.graphicalLargeCardLayout = graphicalLargeCardLayout;
    this.ivLargeCardImageRounded = ivLargeCardImageRounded;
    this.tvLargeCardAdSponsor = tvLargeCardAdSponsor;
    this.tvLargeCardAdTitle = tvLargeCardAdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArticleRelatedStoryAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArticleRelatedStoryAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; parent must be non-null when
    // attachToParent is true, since it is then added by hand.
    View root = inflater.inflate(R.layout.view_article_related_story_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewArticleRelatedStoryAdItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first ID not found.
    missingId: {
      id = R.id.article_ui_sdk_related_ad_label;
      TextView articleUiSdkRelatedAdLabel = ViewBindings.findChildViewById(rootView, id);
      if (articleUiSdkRelatedAdLabel == null) {
        break missingId;
      }

      // The cast sits between the first and second lookups. With a root that is not a
      // ConstraintLayout, a missing label still gives the missing-view exception, but a present
      // label gives ClassCastException before the image is looked up.
      ConstraintLayout graphicalLargeCardLayout = (ConstraintLayout) rootView;

      id = R.id.iv_large_card_image_rounded;
      ImageView ivLargeCardImageRounded = ViewBindings.findChildViewById(rootView, id);
      if (ivLargeCardImageRounded == null) {
        break missingId;
      }

      id = R.id.tv_large_card_ad_sponsor;
      TextView tvLargeCardAdSponsor = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeCardAdSponsor == null) {
        break missingId;
      }

      id = R.id.tv_large_card_ad_title;
      TextView tvLargeCardAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLargeCardAdTitle == null) {
        break missingId;
      }

      return new ViewArticleRelatedStoryAdItemBinding((ConstraintLayout) rootView,
          articleUiSdkRelatedAdLabel, graphicalLargeCardLayout, ivLargeCardImageRounded,
          tvLargeCardAdSponsor, tvLargeCardAdTitle);
    }
    // Example: if only the title is absent, three lookups pass, id holds tv_large_card_ad_title,
    // and the message ends with package:id/tv_large_card_ad_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
