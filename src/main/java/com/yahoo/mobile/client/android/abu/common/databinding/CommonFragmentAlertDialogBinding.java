/*
 * Wraps the alert dialog layout so callers reach its title, content text and two sets of OK and
 * Cancel buttons through typed fields instead of repeated lookups. Either inflate overload builds
 * the view tree and hands it to bind. bind finds each required child, throws on the first one
 * absent, and stores the rest together with the root. The layout holds both a horizontal row and a
 * vertical column of buttons, and bind resolves both, so callers decide which one to show.
 */
package com.yahoo.mobile.client.android.abu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.abu.common.R;

public final class CommonFragmentAlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCancelVertical;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView btnOkVertical;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Column holding the vertical OK and Cancel pair; bind fails unless both this column and the
   * horizontal row exist, so neither can be dropped from the layout.
   */
  @NonNull
  public final LinearLayout buttonsVertical;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  private CommonFragmentAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnCancelVertical, @NonNull TextView btnOk,
      @NonNull TextView btnOkVertical, @NonNull LinearLayout buttons,
      @NonNull LinearLayout buttonsVertical, @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelVertical = btnCancelVertical;
    this.btnOk = btnOk;
    this.btnOkVertical = btnOkVertical;
    this.buttons = buttons;
    this.buttonsVertical = buttonsVertical;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params from the layout file are not resolved against any
   * container.
   */
  @NonNull
  public static CommonFragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonFragmentAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; false stops the
    // inflater from attaching and returning the parent instead, so bind always receives the layout
    // root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.common_fragment_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonFragmentAlertDialogBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the child that was not
    // found.
    int id;
    // Lookups run in this order and stop at the first absent child; for example, a layout missing
    // both btnOk and title reports btnOk.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCancel_vertical;
      TextView btnCancelVertical = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelVertical == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnOk_vertical;
      TextView btnOkVertical = ViewBindings.findChildViewById(rootView, id);
      if (btnOkVertical == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.buttons_vertical;
      LinearLayout buttonsVertical = ViewBindings.findChildViewById(rootView, id);
      if (buttonsVertical == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new CommonFragmentAlertDialogBinding((RelativeLayout) rootView, btnCancel,
          btnCancelVertical, btnOk, btnOkVertical, buttons, buttonsVertical, content, title);
    }
    // Converts the numeric id to its resource name for the message, so a missing child always ends
    // in an exception and never in a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
