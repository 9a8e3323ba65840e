/*
 * Binds the environment radio-group setting row: a RelativeLayout root with a title, a
 * description, a LinearLayout, a RadioGroup and three MaterialRadioButtons. inflate inflates the
 * row detached, optionally adds it to a parent, then hands it to bind. bind checks seven ids in a
 * fixed order before it constructs the binding. The binding only holds references, and the checked
 * state stays in the views themselves.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemSettingEnvRadioGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three radio buttons are bound as their own fields, separately from envRadioGroup, so
   * callers can reach each button directly.
   */
  @NonNull
  public final MaterialRadioButton canary;

  @NonNull
  public final RadioGroup envRadioGroup;

  @NonNull
  public final MaterialRadioButton production;

  @NonNull
  public final TextView settingDescription;

  @NonNull
  public final LinearLayout settingText;

  @NonNull
  public final TextView settingTitle;

  @NonNull
  public final MaterialRadioButton staging;

  private ItemSettingEnvRadioGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialRadioButton canary, @NonNull RadioGroup envRadioGroup,
      @NonNull MaterialRadioButton production, @NonNull TextView settingDescription,
      @NonNull LinearLayout settingText, @NonNull TextView settingTitle,
      @NonNull MaterialRadioButton staging) {
    this.rootView = rootView;
    this.canary = canary;
    this.envRadioGroup = envRadioGroup;
    this.production = production;
    this.settingDescription = settingDescription;
    this.settingText = settingText;
    this.settingTitle = settingTitle;
    this.staging = staging;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingEnvRadioGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingEnvRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_env_radio_group, parent, false);
    // addView is called on parent, so attachToParent true needs a non-null parent. The
    // one-argument overload avoids this by passing null and false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingEnvRadioGroupBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    // Lookups run in the order canary, env_radio_group, production, setting_description,
    // setting_title, staging. For example, if both production and staging are missing, the
    // exception names production, because the break happens before staging is checked.
    missingId: {
      id = R.id.canary;
      MaterialRadioButton canary = ViewBindings.findChildViewById(rootView, id);
      if (canary == null) {
        break missingId;
      }

      id = R.id.env_radio_group;
      RadioGroup envRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (envRadioGroup == null) {
        break missingId;
      }

      id = R.id.production;
      MaterialRadioButton production = ViewBindings.findChildViewById(rootView, id);
      if (production == null) {
        break missingId;
      }

      id = R.id.setting_description;
      TextView settingDescription = ViewBindings.findChildViewById(rootView, id);
      if (settingDescription == null) {
        break missingId;
      }

      id = R.id.setting_text;
      LinearLayout settingText = ViewBindings.findChildViewById(rootView, id);
      if (settingText == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }

      id = R.id.staging;
      MaterialRadioButton staging = ViewBindings.findChildViewById(rootView, id);
      if (staging == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemSettingEnvRadioGroupBinding((RelativeLayout) rootView, canary,
          envRadioGroup, production, settingDescription, settingText, settingTitle, staging);
    }
    // Resolves the int id back to its package:type/name form for the message, so the failure names
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
