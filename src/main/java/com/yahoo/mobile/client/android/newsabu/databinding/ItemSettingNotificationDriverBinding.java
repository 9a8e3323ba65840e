/*
 * Binds the notification-driver setting card: a FrameLayout root with an ImageView and three
 * TextViews. Callers get a binding through inflate, which inflates detached and optionally
 * attaches, or through bind on a view that is already inflated. Both paths share one lookup, so
 * either all four children are present or the call throws.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemSettingNotificationDriverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * button is typed as a TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final TextView button;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private ItemSettingNotificationDriverBinding(@NonNull FrameLayout rootView,
      @NonNull TextView button, @NonNull TextView description, @NonNull ImageView image,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingNotificationDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingNotificationDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params from parent. It also
    // keeps the returned view as the new root, which bind needs.
    View root = inflater.inflate(R.layout.item_setting_notification_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingNotificationDriverBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    missingId: {
      // Checks run in the order button, description, image, title. The first null skips the rest
      // and leaves id pointing at that child.
      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ItemSettingNotificationDriverBinding((FrameLayout) rootView, button, description,
          image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
