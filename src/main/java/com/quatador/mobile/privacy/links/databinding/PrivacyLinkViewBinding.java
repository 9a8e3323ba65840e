/*
 * Binds the privacy link row's layout to typed fields. inflate expands the layout, then bind looks
 * up the label and the arrow icon by id under the root and wraps them together with the root. The
 * fields are final, so a binding stays tied to the views found when it was made. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.quatador.mobile.privacy.links.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatador.mobile.privacy.links.R;

/**
 * Binding for privacy_link_view: one row of the privacy links list, a label and a trailing arrow
 * icon under a LinearLayout root.
 */
public final class PrivacyLinkViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView privacyLinkLabel;

  @NonNull
  public final ImageView privacyLinkNextIcon;

  private PrivacyLinkViewBinding(@NonNull LinearLayout rootView, @NonNull TextView privacyLinkLabel,
      @NonNull ImageView privacyLinkNextIcon) {
    this.rootView = rootView;
    this.privacyLinkLabel = privacyLinkLabel;
    this.privacyLinkNextIcon = privacyLinkNextIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyLinkViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyLinkViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the row afterwards means bind always gets the row's
    // own root, not the parent; attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.privacy_link_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyLinkViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its id and breaks out of this labelled block to the single throw
    // below; the method returns only when both views exist.
    missingId: {
      TextView privacyLinkLabel = ViewBindings.findChildViewById(rootView, R.id.privacy_link_label);
      if (privacyLinkLabel == null) {
        id = R.id.privacy_link_label;
        break missingId;
      }

      ImageView privacyLinkNextIcon = ViewBindings.findChildViewById(rootView, R.id.privacy_link_next_icon);
      if (privacyLinkNextIcon == null) {
        id = R.id.privacy_link_next_icon;
        break missingId;
      }

      // The cast assumes the layout's root view is a LinearLayout.
      return new PrivacyLinkViewBinding((LinearLayout) rootView, privacyLinkLabel, privacyLinkNextIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
