/*
 * Binds a toolbar layout whose root is the MaterialToolbar and which contains two ImageView
 * buttons. The toolbar field and getRoot return the same instance. bind casts the root, then
 * requires the first and second buttons in that order and throws with the resource name of the
 * first one it cannot find.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.abu.common.R;

public final class CommonToolbarImageTwoButtonsBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageView toolbarImageButton;

  @NonNull
  public final ImageView toolbarImageSecondButton;

  private CommonToolbarImageTwoButtonsBinding(@NonNull MaterialToolbar rootView,
      @NonNull MaterialToolbar toolbar, @NonNull ImageView toolbarImageButton,
      @NonNull ImageView toolbarImageSecondButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarImageButton = toolbarImageButton;
    this.toolbarImageSecondButton = toolbarImageSecondButton;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonToolbarImageTwoButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonToolbarImageTwoButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the toolbar root, not the parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.common_toolbar_image_two_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonToolbarImageTwoButtonsBinding bind(@NonNull View rootView) {
    // The toolbar is the root itself; a root of another type throws ClassCastException before
    // either lookup.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    int id;
    // Order matters for the error: when both buttons are absent, the message names
    // toolbar_image_button, since the search stops there.
    missingId: {
      id = R.id.toolbar_image_button;
      ImageView toolbarImageButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageButton == null) {
        break missingId;
      }

      id = R.id.toolbar_image_second_button;
      // This second button shares the root with the first, so the two are found independently and
      // both must be present.
      ImageView toolbarImageSecondButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageSecondButton == null) {
        break missingId;
      }

      return new CommonToolbarImageTwoButtonsBinding((MaterialToolbar) rootView, toolbar,
          toolbarImageButton, toolbarImageSecondButton);
    }
    // id still holds the last attempted lookup, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
