/*
 * Binds a toolbar layout whose root is the MaterialToolbar and which contains one ImageView
 * button. The toolbar field and getRoot return the same instance. bind casts the root, then finds
 * the button below it and throws with the button's resource name if it is absent.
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

public final class CommonToolbarImageButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageView toolbarImageButton;

  private CommonToolbarImageButtonBinding(@NonNull MaterialToolbar rootView,
      @NonNull MaterialToolbar toolbar, @NonNull ImageView toolbarImageButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarImageButton = toolbarImageButton;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonToolbarImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonToolbarImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the toolbar root rather than the parent; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.common_toolbar_image_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonToolbarImageButtonBinding bind(@NonNull View rootView) {
    // The root is the toolbar itself; a root of any other type throws ClassCastException before
    // the button lookup.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    int id;
    missingId: {
      id = R.id.toolbar_image_button;
      // The lookup searches the root's descendants, so the button must sit inside the toolbar and
      // not beside it.
      ImageView toolbarImageButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageButton == null) {
        break missingId;
      }

      return new CommonToolbarImageButtonBinding((MaterialToolbar) rootView, toolbar, toolbarImageButton);
    }
    // With a single required child, the message can only name toolbar_image_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
