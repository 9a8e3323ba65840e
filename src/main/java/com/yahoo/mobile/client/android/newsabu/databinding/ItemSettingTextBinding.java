/*
 * Binds a settings row built on a ConstraintLayout: title and description TextViews, an icon and
 * an arrow ImageView, and a Barrier. Both inflate overloads lead into bind, which finds the five
 * children by id in a fixed order. It constructs the binding only if none of them is null, so
 * every public field is non-null once a binding exists.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemSettingTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * A ConstraintLayout Barrier is a helper that draws nothing. It is still required, so removing
   * it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrierTextEnd;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView settingDescription;

  @NonNull
  public final TextView settingTitle;

  private ItemSettingTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull Barrier barrierTextEnd, @NonNull ImageView imageIcon,
      @NonNull TextView settingDescription, @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.barrierTextEnd = barrierTextEnd;
    this.imageIcon = imageIcon;
    this.settingDescription = settingDescription;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attach stays false so inflate returns this row's
    // root, not the parent.
    View root = inflater.inflate(R.layout.item_setting_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingTextBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    // Lookups run in the order arrow, barrier_text_end, image_icon, setting_description,
    // setting_title. If image_icon and setting_title are both absent, the message names
    // image_icon, the earlier one.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.barrier_text_end;
      Barrier barrierTextEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierTextEnd == null) {
        break missingId;
      }

      id = R.id.image_icon;
      ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.setting_description;
      TextView settingDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingDescription == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ItemSettingTextBinding((ConstraintLayout) rootView, arrow, barrierTextEnd,
          imageIcon, settingDescription, settingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
