/*
 * Binds a settings row with a title, a description and a SwitchMaterial on a ConstraintLayout
 * root. inflate produces the view detached, optionally adds it to a parent, then passes it to
 * bind. bind resolves the three children by id. It either returns a binding holding all of them or
 * throws NullPointerException naming the first id it did not find.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemSettingSwitchDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The switch's checked state lives in the view, not in this binding, which only holds the
   * reference.
   */
  @NonNull
  public final SwitchMaterial notificationSwitch;

  @NonNull
  public final TextView settingDescription;

  @NonNull
  public final TextView settingTitle;

  private ItemSettingSwitchDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial notificationSwitch, @NonNull TextView settingDescription,
      @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.notificationSwitch = notificationSwitch;
    this.settingDescription = settingDescription;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSwitchDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSwitchDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the row itself; attaching is done afterwards with
    // addView. That call throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_setting_switch_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSwitchDescBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    missingId: {
      // Checked in the order notification_switch, setting_description, setting_title. For example,
      // a layout lacking only setting_title passes two lookups and then throws naming
      // setting_title.
      id = R.id.notification_switch;
      SwitchMaterial notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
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
      return new ItemSettingSwitchDescBinding((ConstraintLayout) rootView, notificationSwitch,
          settingDescription, settingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
