/*
 * Builds and shows the library's modal dialogs: airplane mode, no internet, invalid account,
 * security settings and several one-button message dialogs. Most helpers fill a new Dialog through
 * CustomDialogHelper, set whether back and outside touches may cancel it, and skip show when the
 * activity is finishing. The invalid-account dialog is laid out by hand from a two-button layout
 * and carries analytics parameters to its Continue handler. Button behaviour lives in small
 * listener classes, so each dialog's own flags only decide the other ways it may close.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.Map;

public final class PhoenixDialogs {

    /**
     * Shown in place of the no-internet dialog when airplane mode is on. It cannot be cancelled by
     * back or an outside touch, so only Cancel or Settings closes it.
     */
    public static void showAirplaneModeDialog(Activity activity) {
        int messageRes = R.string.phoenix_login_airplane_mode;
        Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, activity.getString(R.string.phoenix_login_airplane_title), activity.getString(messageRes), activity.getString(R.string.phoenix_cancel), new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                dialog.dismiss();
            }
        }, activity.getString(R.string.phoenix_android_settings), new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ViewSwazzledHooks.OnClickListener._preOnClick(this, view);
                // The action opens the device's general settings screen, and the dialog is
                // dismissed after the activity is started.
                Intent intent = new Intent("android.settings.SETTINGS");
                intent.addFlags(268435456);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Tells the user the account cannot be used and offers Cancel or Continue. Continue hands the
     * account name, the dialog, the analytics map and the activity to
     * InvalidAccountDialogClickListener.
     */
    public static void showInvalidAccountDialog(FragmentActivity fragmentActivity, String accountName) {
        int alertIconRes = R.drawable.phoenix_alert;
        int titleRes = R.string.phoenix_unable_to_use_this_account;
        int messageRes = R.string.phoenix_invalid_refresh_token_error;
        int continueRes = R.string.phoenix_continue;
        TypedValue typedValue = new TypedValue();
        // The alert colour comes from a theme attribute, so the icon tint follows the host app's
        // theme; resourceId holds the colour resource it resolves to.
        fragmentActivity.getTheme().resolveAttribute(R.attr.phoenixAlertColor, typedValue, true);
        int alertColorRes = typedValue.resourceId;
        String eventName = "invalid_account_alert";
        Map params = AnalyticsLogger.originParams(eventName);
        String appLinkValue = "useAppLink";
        // pl1 is set to useAppLink only when the app declares top-level-domain metadata, which
        // lets the analytics map tell the two setups apart.
        if (PhoenixUtils.hasTopLevelDomainMetadata(fragmentActivity)) {
            params.put("pl1", appLinkValue);
        }
        Dialog dialog = new Dialog(fragmentActivity);
        String title = fragmentActivity.getString(titleRes);
        String message = fragmentActivity.getString(messageRes);
        String cancelText = fragmentActivity.getString(R.string.phoenix_cancel);
        String continueText = fragmentActivity.getString(continueRes);
        // Dialog requires window features to be requested before setContentView, so the title bar
        // is removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.phoenix_custom_dialog_two_button);
        CustomDialogHelper.setDialogBackgroundColor(dialog);
        // A transparent window background lets the colour set by setDialogBackgroundColor show
        // without the default window frame around it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_icon);
        imageView.getLayoutParams().height = (int) imageView.getResources().getDimension(R.dimen.phoenix_alert_icon_height);
        imageView.setImageResource(alertIconRes);
        imageView.setVisibility(View.VISIBLE);
        imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), alertColorRes), PorterDuff.Mode.SRC_IN);
        TextView textView = (TextView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_title);
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_message)).setText(message);
        Button button = (Button) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_one);
        button.setText(cancelText);
        // Cancel gets the same dismiss listener as showOkDialog, with finishActivity false and no
        // activity.
        button.setOnClickListener(new DialogDismissClickListener(dialog, false, null));
        CustomDialogHelper.applyButtonTheme(button);
        Button button2 = (Button) dialog.findViewById(R.id.phoenix_custom_dialog_two_button_two);
        button2.setText(continueText);
        CustomDialogHelper.applyButtonBackgroundTheme(button2);
        button2.setOnClickListener(new InvalidAccountDialogClickListener(0, accountName, dialog, params, fragmentActivity));
        // Unlike most of the dialogs here, this one closes on back or an outside touch, which
        // skips the Continue listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (fragmentActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * The title is used only when airplane mode is off. With airplane mode on, the airplane
     * dialog is shown instead.
     */
    public static void showNoInternetDialog(Activity activity, String title) {
        int messageRes = R.string.phoenix_no_internet_connection;
        int okRes = R.string.phoenix_ok;
        // Airplane mode is read from the system setting, where 1 means on; 0 is used when the
        // setting is absent.
        if (Settings.System.getInt(activity.getContentResolver(), "airplane_mode_on", 0) == 1) {
            showAirplaneModeDialog(activity);
            return;
        }
        String message = activity.getString(messageRes);
        Dialog dialog = new Dialog(activity);
        // OK only dismisses the dialog; the activity stays open.
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, message, activity.getString(okRes), view -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * finishActivity and the activity are handed to DialogDismissClickListener, the listener the
     * invalid-account Cancel button gets with false and null.
     */
    public static void showOkDialog(Activity activity, String message, boolean finishActivity) {
        int okRes = R.string.phoenix_ok;
        Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialog(dialog, message, activity.getString(okRes), new DialogDismissClickListener(dialog, finishActivity, activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Offers to open the device security settings. Back can cancel it but an outside touch cannot,
     * and the icon comes from the phoenixSecurityIcon theme attribute resolved on the dialog's own
     * context.
     */
    public static void showSecurityDialog(SecurityActivity securityActivity) {
        Dialog dialog = new Dialog(securityActivity);
        TypedValue typedValue = new TypedValue();
        dialog.getContext().getTheme().resolveAttribute(R.attr.phoenixSecurityIcon, typedValue, true);
        CustomDialogHelper.generateTwoButtonDialogWithIcon(dialog, ContextCompat.getDrawable(securityActivity, typedValue.resourceId), securityActivity.getString(R.string.phoenix_security_settings_dialog_message), securityActivity.getString(R.string.phoenix_cancel), new DialogCancelClickListener(dialog), securityActivity.getString(R.string.phoenix_android_settings), new SecuritySettingsClickListener(dialog, securityActivity));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        if (securityActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Takes a plain Context rather than an Activity, so there is no finishing check and show is
     * called unconditionally.
     */
    public static void showTitledDialog(Context context, String title, String message) {
        int okRes = R.string.phoenix_ok;
        Dialog dialog = new Dialog(context);
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, message, context.getString(okRes), new DialogDismissClickListener(dialog, false, null));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * OK is handled by DialogActionListener, which receives the dialog, the activity and 0.
     */
    public static void showTitledErrorDialog(Activity activity, String title, String message) {
        int okRes = R.string.phoenix_ok;
        Dialog dialog = new Dialog(activity);
        CustomDialogHelper.generateOneButtonDialogWithTitle(dialog, title, message, activity.getString(okRes), new DialogActionListener(dialog, activity, 0));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * OK both dismisses and finishes the web view activity, and back and outside touch are
     * disabled, so OK is the only way to close the dialog.
     */
    public static void showWebViewErrorDialog(BaseWebViewActivity baseWebViewActivity, String message) {
        int okRes = R.string.phoenix_ok;
        Dialog dialog = new Dialog(baseWebViewActivity);
        CustomDialogHelper.generateOneButtonDialog(dialog, message, baseWebViewActivity.getString(okRes), new DismissAndFinishClickListener(dialog, baseWebViewActivity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (baseWebViewActivity.isFinishing()) {
            return;
        }
        dialog.show();
    }
}
