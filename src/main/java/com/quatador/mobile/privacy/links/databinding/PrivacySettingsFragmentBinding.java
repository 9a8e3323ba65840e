/*
 * Ties the inflated privacy settings layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind, which looks up the fragment container and the
 * toolbar by id and keeps them with the root. A binding is only made once both child views are
 * found; otherwise bind throws first.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.privacy.links.R;

/**
 * Binding for privacy_settings_fragment: a toolbar above the container the settings screen swaps
 * its loading, list and empty fragments into, under a LinearLayout root.
 */
public final class PrivacySettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout privacySettingsFragmentContainer;

  @NonNull
  public final Toolbar privacySettingsToolbar;

  private PrivacySettingsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout privacySettingsFragmentContainer, @NonNull Toolbar privacySettingsToolbar) {
    this.rootView = rootView;
    this.privacySettingsFragmentContainer = privacySettingsFragmentContainer;
    this.privacySettingsToolbar = privacySettingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is left detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params but the view is added by hand below. The returned view is then the layout's own root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.privacy_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacySettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup record which id was missing and jump to the single
    // throw after it. Reaching the constructor returns from inside the block.
    missingId: {
      FrameLayout privacySettingsFragmentContainer =
          ViewBindings.findChildViewById(rootView, R.id.privacy_settings_fragment_container);
      if (privacySettingsFragmentContainer == null) {
        id = R.id.privacy_settings_fragment_container;
        break missingId;
      }

      Toolbar privacySettingsToolbar = ViewBindings.findChildViewById(rootView, R.id.privacy_settings_toolbar);
      if (privacySettingsToolbar == null) {
        id = R.id.privacy_settings_toolbar;
        break missingId;
      }

      // The cast fails with ClassCastException if the root view is not a LinearLayout.
      return new PrivacySettingsFragmentBinding((LinearLayout) rootView, privacySettingsFragmentContainer,
          privacySettingsToolbar);
    }
    // Turns the id into its resource name so the message names the view. For example, when only
    // the toolbar is absent, the name ends in privacy_settings_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
