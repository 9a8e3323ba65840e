/*
 * Binds one fixed item in the tab preference editor: a FrameLayout root with a CardView and a name
 * TextView. inflate produces the view, adds it to parent only when asked, and hands it to bind.
 * bind resolves the card before the name and builds the binding once both are found. Any missing
 * child ends in a NullPointerException carrying that id's resource name.
 */
package com.yahoo.mobile.client.android.newsabu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.newsabu.R;

public final class ItemTabPreferenceEditorFixedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView tabPreferenceEditorFixedItemCard;

  @NonNull
  public final TextView tabPreferenceEditorFixedItemName;

  private ItemTabPreferenceEditorFixedBinding(@NonNull FrameLayout rootView,
      @NonNull CardView tabPreferenceEditorFixedItemCard,
      @NonNull TextView tabPreferenceEditorFixedItemName) {
    this.rootView = rootView;
    this.tabPreferenceEditorFixedItemCard = tabPreferenceEditorFixedItemCard;
    this.tabPreferenceEditorFixedItemName = tabPreferenceEditorFixedItemName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabPreferenceEditorFixedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabPreferenceEditorFixedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab_preference_editor_fixed, parent, false);
    // addView is called on parent directly, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabPreferenceEditorFixedBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    missingId: {
      id = R.id.tab_preference_editor_fixed_item_card;
      CardView tabPreferenceEditorFixedItemCard = ViewBindings.findChildViewById(rootView, id);
      if (tabPreferenceEditorFixedItemCard == null) {
        break missingId;
      }

      id = R.id.tab_preference_editor_fixed_item_name;
      TextView tabPreferenceEditorFixedItemName = ViewBindings.findChildViewById(rootView, id);
      if (tabPreferenceEditorFixedItemName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ItemTabPreferenceEditorFixedBinding((FrameLayout) rootView,
          tabPreferenceEditorFixedItemCard, tabPreferenceEditorFixedItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
