/*
 * Binds the auto sign-in dialog layout to typed fields. inflate builds the views and passes the
 * root to bind. bind looks up the three required children by id and either builds the binding or
 * throws, naming the first id it could not find. The layout's root view has to be a FrameLayout,
 * because bind casts it to one.
 */
package com.quatador.mobile.platform.phoenix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.quatador.mobile.platform.phoenix.core.R;

/**
 * View binding for the phoenix_fragment_auto_sign_in_dialog layout.
 */
public final class PhoenixFragmentAutoSignInDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout autoSignInBackground;

  @NonNull
  public final ImageView autoSignInIcon;

  @NonNull
  public final TextView autoSignInUsername;

  private PhoenixFragmentAutoSignInDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout autoSignInBackground, @NonNull ImageView autoSignInIcon,
      @NonNull TextView autoSignInUsername) {
    this.rootView = rootView;
    this.autoSignInBackground = autoSignInBackground;
    this.autoSignInIcon = autoSignInIcon;
    this.autoSignInUsername = autoSignInUsername;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added afterwards if requested. That way bind
    // always gets the inflated root, not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.phoenix_fragment_auto_sign_in_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixFragmentAutoSignInDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. For example, if
    // autoSignInIcon is absent, id stays R.id.autoSignInIcon and the later checks are skipped.
    missingId: {
      id = R.id.autoSignInBackground;
      LinearLayout autoSignInBackground = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInBackground == null) {
        break missingId;
      }
      id = R.id.autoSignInIcon;
      ImageView autoSignInIcon = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInIcon == null) {
        break missingId;
      }
      id = R.id.autoSignInUsername;
      TextView autoSignInUsername = ViewBindings.findChildViewById(rootView, id);
      if (autoSignInUsername == null) {
        break missingId;
      }
      // A root that is not a FrameLayout fails here with ClassCastException, not with the
      // missing-view message.
      return new PhoenixFragmentAutoSignInDialogBinding((FrameLayout) rootView, autoSignInBackground,
          autoSignInIcon, autoSignInUsername);
    }
    // getResourceName gives the full package:type/name form, so the message names the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
