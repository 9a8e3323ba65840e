/*
 * Binds a toolbar layout whose root is itself the MaterialToolbar and which contains a ViewStub.
 * The toolbar field and getRoot return the same instance. bind casts the root first, then requires
 * the stub and throws with its resource name if the stub is absent.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.abu.common.R;

public final class CommonToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewStub toolbarStub;

  private CommonToolbarBinding(@NonNull MaterialToolbar rootView, @NonNull MaterialToolbar toolbar,
      @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from returning the parent, so bind sees the toolbar itself;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.common_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonToolbarBinding bind(@NonNull View rootView) {
    // The root is the toolbar, so no lookup is needed; a root of another type throws
    // ClassCastException before any child search.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    int id;
    missingId: {
      id = R.id.toolbar_stub;
      // ViewStub.inflate removes the stub from the tree, so binding after the stub has been
      // inflated fails at this lookup.
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStub == null) {
        break missingId;
      }

      return new CommonToolbarBinding((MaterialToolbar) rootView, toolbar, toolbarStub);
    }
    // Only one lookup can fail, so this message always names toolbar_stub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
