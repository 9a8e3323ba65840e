/*
 * Binds a dialog layout with a ConstraintLayout root holding a card, a close area and icon, a
 * scrollable image container with a shadow view, the main image and a positive button. bind
 * searches for the seven children in order, stops at the first missing one and throws a
 * NullPointerException with its resource name; otherwise it builds the binding. rootContainer is
 * never searched for: it is the root cast to ConstraintLayout, so it and getRoot return the same
 * object.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class FragmentDialogSuperappBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardContainer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast; the same holds
   * for imageContainerShadow.
   */
  @NonNull
  public final View closeArea;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ScrollView imageContainer;

  @NonNull
  public final View imageContainerShadow;

  @NonNull
  public final ImageView imageMain;

  /**
   * Bound as a TextView rather than a Button, so clicks are handled through View's own listener
   * methods.
   */
  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final ConstraintLayout rootContainer;

  private FragmentDialogSuperappBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardContainer, @NonNull View closeArea, @NonNull ImageView closeIcon,
      @NonNull ScrollView imageContainer, @NonNull View imageContainerShadow,
      @NonNull ImageView imageMain, @NonNull TextView positiveButton,
      @NonNull ConstraintLayout rootContainer) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.closeArea = closeArea;
    this.closeIcon = closeIcon;
    this.imageContainer = imageContainer;
    this.imageContainerShadow = imageContainerShadow;
    this.imageMain = imageMain;
    this.positiveButton = positiveButton;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSuperappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSuperappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; bind always receives the inflated root, never the
    // parent.
    View root = inflater.inflate(R.layout.fragment_dialog_superapp, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSuperappBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block by break skips the constructor and reaches the throw, with id naming the
    // first child not found.
    missingId: {
      id = R.id.card_container;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.close_area;
      View closeArea = ViewBindings.findChildViewById(rootView, id);
      if (closeArea == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.image_container;
      ScrollView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.image_container_shadow;
      View imageContainerShadow = ViewBindings.findChildViewById(rootView, id);
      if (imageContainerShadow == null) {
        break missingId;
      }

      id = R.id.image_main;
      ImageView imageMain = ViewBindings.findChildViewById(rootView, id);
      if (imageMain == null) {
        break missingId;
      }

      id = R.id.positive_button;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup; a root that is not a ConstraintLayout throws
      // ClassCastException.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      return new FragmentDialogSuperappBinding((ConstraintLayout) rootView, cardContainer,
          closeArea, closeIcon, imageContainer, imageContainerShadow, imageMain, positiveButton,
          rootContainer);
    }
    // For example, if close_icon is missing, id still holds that value and the message ends with
    // id/close_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
