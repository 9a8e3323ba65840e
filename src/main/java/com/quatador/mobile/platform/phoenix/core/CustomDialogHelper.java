/*
 * Static helpers that fill a caller's Dialog with one of the custom layouts, set its texts and
 * listeners, and color it from theme attributes; the class also offers thin wrappers over the
 * FloatingNotification builder and a camera-or-gallery choice dialog. Each layout helper requests
 * no title before setting the content view, makes the window background transparent, and then
 * recolors the layout's own background, so the rounded shape from the layout is what shows.
 * Buttons get one of two looks from the same theme color: outlined (stroke and text) or filled
 * (background), each with a touch listener for the pressed state. None of the Dialog helpers calls
 * show; the caller does.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

public class CustomDialogHelper {

    public static void setDialogBackgroundColor(@NonNull Dialog dialog) {
        // The content view must already be set, since the view is looked up inside the dialog; a
        // background that is not a GradientDrawable is left unchanged.
        View customDialog = dialog.findViewById(R.id.phoenix_custom_dialog);
        Drawable dialogBackground = customDialog.getBackground();

        TypedValue dialogBackgroundColor = new TypedValue();
        // resolveRefs is true, so data holds the final color value even when the attribute points
        // at a color resource.
        dialog.getContext().getTheme().resolveAttribute(R.attr.phoenixDialogBackgroundColor, dialogBackgroundColor, true);

        if (dialogBackground instanceof GradientDrawable) {
            ((GradientDrawable) dialogBackground).setColor(dialogBackgroundColor.data);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    public static void applyButtonTheme(@NonNull Button button) {
        // Outlined look: the theme color goes to both the stroke and the text, and the fill stays
        // as the drawable had it.
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = button.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, outValue, true); //extract theme button color from attrs
        setButtonStrokeColor(button, outValue.data);
        button.setTextColor(outValue.data);

        /* Animate button background */
        button.setOnTouchListener(new ButtonPressColorListener(theme, outValue, button));
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void applyButtonBackgroundTheme(@NonNull Button button) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = button.getContext().getTheme();
        theme.resolveAttribute(R.attr.phoenixDialogButtonDefaultColor, outValue, true); //extract theme button color from attrs

        // Filled look: the theme color becomes the fill of a GradientDrawable background; any
        // other kind of background only gets the touch listener.
        Drawable buttonBackground = button.getBackground();

        if (buttonBackground instanceof GradientDrawable) {
            ((GradientDrawable) buttonBackground).setColor(outValue.data);
        }

        button.setOnTouchListener(new GradientButtonTouchListener(theme, outValue, button));
    }

    public static void setButtonStrokeColor(@NonNull Button button, int color) {
        Drawable buttonBackground = button.getBackground();
        if (buttonBackground instanceof GradientDrawable) {
            // The border width is read in whole pixels from the dimension resource.
            int border = button.getResources().getDimensionPixelSize(R.dimen.phoenix_button_border_width);
            ((GradientDrawable) buttonBackground).setStroke(border, color);
        }
    }

    public static FloatingNotification generateFloatingNotificationDialog(String title, String content, int iconId,
                                                                   boolean showCloseButton, int leftBackgroundColor,
                                                                   boolean allowDismiss, int bottomOffsetRatio) {

        // Passes each argument straight to the builder; leftBackgroundColor goes to
        // setLeftBackgroundResource.
        return FloatingNotification.Builder
                .setIconResource(iconId)
                .setTitleText(title)
                .setContentText(content)
                .setShouldShowCloseButton(showCloseButton)
                .setLeftBackgroundResource(leftBackgroundColor)
                .setAllowDismiss(allowDismiss)
                .setBottomOffsetRatio(bottomOffsetRatio)
                .build();
    }

    public static void generateOneButtonDialog(Dialog dialog, String message, String buttonLabel,
                                        View.OnClickListener buttonClickListener) {
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        // This layout contains a title view; the message-only variant hides it.
        dialog.findViewById(R.id.phoenix_custom_dialog_title).setVisibility(View.GONE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setDialogBackgroundColor(dialog);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.account_custom_dialog_message);
        // The message is parsed as HTML in legacy mode, and LinkMovementMethod makes any links in
        // it tappable.
        dialogMessage.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
        dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());

        Button okButton = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        okButton.setText(buttonLabel);
        applyButtonBackgroundTheme(okButton);
        okButton.setOnClickListener(buttonClickListener);
    }

    public static void generateOneButtonDialogWithTitle(Dialog dialog, String title, String content,
                                                 String buttonLabel, View.OnClickListener buttonClickListener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_one_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setDialogBackgroundColor(dialog);

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.phoenix_custom_dialog_title);
        dialogTitle.setText(title);
        dialogTitle.setVisibility(View.VISIBLE);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.account_custom_dialog_message);
        // Unlike generateOneButtonDialog, this content is set as plain text and is not parsed as
        // HTML.
        dialogMessage.setText(content);

        Button okButton = (Button) dialog.findViewById(R.id.account_custom_dialog_button);
        okButton.setText(buttonLabel);
        applyButtonBackgroundTheme(okButton);
        okButton.setOnClickListener(buttonClickListener);
    }

    public static Dialog generateProgressDialog(Context context) {
        // Not cancelable, so back presses and outside taps leave it showing; the caller must
        // dismiss it.
        final Dialog progressDialog = new Dialog(context, R.style.Theme_Phoenix_Dialog);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.phoenix_progress_dialog);
        return progressDialog;
    }

    //Generate two button dialog with an icon; the first button uses the border style
    public static void generateTwoButtonDialogWithIcon(Dialog dialog, Drawable icon, String message,
                                                String button1Text, View.OnClickListener button1Listener,
                                                String button2Text, View.OnClickListener button2Listener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setDialogBackgroundColor(dialog);

        ImageView iconView = (ImageView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title).setVisibility(View.GONE);

        TextView dialogMessage = (TextView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message);
        dialogMessage.setText(message);

        Button button1 = (Button) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        button1.setText(button1Text);
        // Button one gets the outlined look and button two the filled look.
        applyButtonTheme(button1);
        button1.setOnClickListener(button1Listener);

        Button button2 = (Button) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        button2.setText(button2Text);
        applyButtonBackgroundTheme(button2);
        button2.setOnClickListener(button2Listener);
    }

    public static FloatingNotification generateTwoButtonFloatingNotificationDialog(String title, String content, String iconUrl, int iconDrawable,
                                                                            int bgColor, boolean showCloseButton, boolean interactionEnabled,
                                                                            String button1Text, View.OnClickListener button1Listener,
                                                                            String button2Text, View.OnClickListener button2Listener) {

        return FloatingNotification.Builder
                .setIconFromUrl(iconUrl)
                .setIconResource(iconDrawable)
                .setLeftBackgroundResource(bgColor)
                .setTitleText(title)
                .setContentText(content)
                .setShouldShowCloseButton(showCloseButton)
                .setButton1(button1Text, button1Listener)
                .setButton2(button2Text, button2Listener)
                .setAllowInteractionWithBackground(interactionEnabled)
                .build();
    }

    public static void generateTwoVerticalButtonDialog(Dialog dialog, String title, CharSequence description,
                                                String button1Text, View.OnClickListener button1Listener,
                                                String button2Text, View.OnClickListener button2Listener) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_vertical_button);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setDialogBackgroundColor(dialog);

        TextView titleTextView = (TextView) dialog.findViewById(R.id.phoenix_custom_dialog_title);
        titleTextView.setText(title);

        TextView descriptionTextView = (TextView) dialog.findViewById(R.id.account_custom_dialog_description);
        descriptionTextView.setText(description);

        //Button One
        Button button1 = (Button) dialog.findViewById(R.id.account_custom_dialog_button_one);
        button1.setText(button1Text);
        // Applying the theme afterwards sets only a touch listener, so the click listener set here
        // is kept.
        button1.setOnClickListener(button1Listener);
        applyButtonBackgroundTheme(button1);

        //Button Two
        TextView button2TextView = (TextView) dialog.findViewById(R.id.account_custom_dialog_button_two);
        // The second choice is a plain TextView and receives no theme coloring.
        button2TextView.setText(button2Text);
        button2TextView.setOnClickListener(button2Listener);
    }

    /** The choices of the avatar action dialog. */
    public interface OnActionItemsClickListener {
        /**
         * Called after the dialog is dismissed, when the first item is chosen.
         */
        void onCameraClick();

        /**
         * Called for any other chosen index, which with two items can only be the second.
         */
        void onGalleryClick();
    }

    /**
     * A titled list with the two ways to pick an avatar: take a photo or choose from the gallery.
     * Nothing is shown for a finishing activity.
     */
    public static void showActionDialog(Activity activity, String title, OnActionItemsClickListener listener) {
        // A finishing activity gets neither a dialog nor a callback.
        if (activity.isFinishing()) {
            return;
        }
        String[] items = {activity.getString(R.string.phoenix_avatar_action_camera),
                activity.getString(R.string.phoenix_avatar_action_gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    // The index follows the items array: 0 is the camera entry, and any other
                    // index goes to the gallery callback.
                    if (which == 0) {
                        listener.onCameraClick();
                    } else {
                        listener.onGalleryClick();
                    }
                })
                .show();
    }

}
