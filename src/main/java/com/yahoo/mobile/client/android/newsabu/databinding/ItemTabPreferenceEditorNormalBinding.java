/*
 * Binds one normal item in the tab preference editor: a FrameLayout root with a CardView, a name
 * TextView and a new-tag TextView. Every binding is created in bind, called directly on an
 * existing view or reached through inflate after the layout is inflated and optionally attached.
 * bind resolves the card, the name and the new tag in that order. It returns a binding only when
 * all three exist, and otherwise throws NullPointerException with the missing id's resource name.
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

public final class ItemTabPreferenceEditorNormalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView tabPreferenceEditorNormalItemCard;

  @NonNull
  public final TextView tabPreferenceEditorNormalItemName;

  /**
   * The new-tag view must exist for bind to succeed. Whether it is shown is left to whoever holds
   * the binding.
   */
  @NonNull
  public final TextView tabPreferenceEditorNormalItemNewTag;

  private ItemTabPreferenceEditorNormalBinding(@NonNull FrameLayout rootView,
      @NonNull CardView tabPreferenceEditorNormalItemCard,
      @NonNull TextView tabPreferenceEditorNormalItemName,
      @NonNull TextView tabPreferenceEditorNormalItemNewTag) {
    this.rootView = rootView;
    this.tabPreferenceEditorNormalItemCard = tabPreferenceEditorNormalItemCard;
    this.tabPreferenceEditorNormalItemName = tabPreferenceEditorNormalItemName;
    this.tabPreferenceEditorNormalItemNewTag = tabPreferenceEditorNormalItemNewTag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabPreferenceEditorNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabPreferenceEditorNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the return value as this item's root. With true, LayoutInflater would
    // return parent, and bind would look up ids in the wrong view.
    View root = inflater.inflate(R.layout.item_tab_preference_editor_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabPreferenceEditorNormalBinding bind(@NonNull View rootView) {
    // Stops at the first missing child; id then names it.
    int id;
    // For example, a layout missing only tab_preference_editor_normal_item_new_tag passes the card
    // and name lookups. It then breaks out with id still set to the new-tag id, so the message
    // names that id.
    missingId: {
      id = R.id.tab_preference_editor_normal_item_card;
      CardView tabPreferenceEditorNormalItemCard = ViewBindings.findChildViewById(rootView, id);
      if (tabPreferenceEditorNormalItemCard == null) {
        break missingId;
      }

      id = R.id.tab_preference_editor_normal_item_name;
      TextView tabPreferenceEditorNormalItemName = ViewBindings.findChildViewById(rootView, id);
      if (tabPreferenceEditorNormalItemName == null) {
        break missingId;
      }

      id = R.id.tab_preference_editor_normal_item_new_tag;
      TextView tabPreferenceEditorNormalItemNewTag = ViewBindings.findChildViewById(rootView, id);
      if (tabPreferenceEditorNormalItemNewTag == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ItemTabPreferenceEditorNormalBinding((FrameLayout) rootView,
          tabPreferenceEditorNormalItemCard, tabPreferenceEditorNormalItemName,
          tabPreferenceEditorNormalItemNewTag);
    }
    // getResourceName turns the int id into its package:type/name string, so the message names the
    // id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
