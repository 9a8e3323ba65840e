/*
 * Shows a simple alert dialog with an optional title, a message, and either one button or two
 * buttons laid out side by side or stacked. A caller builds it through a getInstance overload,
 * which puts the title, message and cancelable flag into the arguments. Before the dialog is
 * shown, the caller may also set button texts, the button style and a click listener. onCreate
 * reads saved state and then the arguments, onCreateDialog applies the cancelable flag, and
 * onCreateView fills the inflated layout and wires the chosen buttons to onClick. A button click
 * reports to the listener, if one is set, and then dismisses the dialog.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.newsabu.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    public static final int TYPE_ONE_BUTTON = 0;
    public static final int TYPE_TWO_BUTTON = 1;
    public static final int TYPE_TWO_BUTTON_VERTICAL = 2;

    /**
     * Source-retained marker so lint can check that setButtonStyle is passed one of the three
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ONE_BUTTON, TYPE_TWO_BUTTON, TYPE_TWO_BUTTON_VERTICAL})
    public @interface BUTTON_TYPE {}

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MSG = "key_msg";
    private static final String KEY_CANCELABLE  = "key_cancelable";
    private static final String KEY_BUTTON_TYPE = "key_button_type";

    /**
     * Not carried in the arguments; it survives recreation only through onSaveInstanceState, and
     * it defaults to two buttons in a row.
     */
    private int buttonType = TYPE_TWO_BUTTON;

    private boolean cancelable = true;

    public static AlertDialogFragment getInstance(String msg) {
        return getInstance(msg, true);
    }

    public static AlertDialogFragment getInstance(String msg, boolean cancelable) {
        return getInstance(null, msg, cancelable);
    }

    /**
     * A null or empty title is left out of the bundle, so onCreate reads null and the title view
     * keeps the visibility its layout declares.
     */
    public static AlertDialogFragment getInstance(String title, String msg, boolean cancelable) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(KEY_TITLE, title);
        }
        bundle.putString(KEY_MSG, msg);
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    /**
     * Held only in fields and read only in onCreateView, so setting them after the view exists has
     * no effect; null keeps the layout's own text.
     */
    private String cancelButtonText;
    private String okButtonText;

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setOkButtonText(String okButtonText) {
        this.okButtonText = okButtonText;
    }

    private @Nullable String titleText;

    private @Nullable
    String contentMsg;

    private TextView tvContent;
    private TextView tvTitle;

    private OnButtonClickListener listener = null;

    @Override
    public void onClick(View v) {
        // Each layout variant has its own OK and Cancel ids, so both are matched. A click on any
        // other view skips the listener but still dismisses.
        if (v.getId() == R.id.btnOk || (v.getId() == R.id.btnOk_vertical)) {
            if (listener != null) {
                listener.onOKClick();
            }
        } else if (v.getId() == R.id.btnCancel || (v.getId() == R.id.btnCancel_vertical)) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }

        // Allowing state loss lets the dismissal go through even if the host has already saved its
        // state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read first and the arguments then overwrite the title, message and
        // cancelable flag, so only buttonType comes from saved state alone. A getInt with no
        // stored key yields 0, which is the one-button style.
        if (savedInstanceState != null) {
            titleText = savedInstanceState.getString(KEY_TITLE);
            contentMsg = savedInstanceState.getString(KEY_MSG);
            buttonType = savedInstanceState.getInt(KEY_BUTTON_TYPE);
            cancelable = savedInstanceState.getBoolean(KEY_CANCELABLE);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            titleText = bundle.getString(KEY_TITLE);
            contentMsg = bundle.getString(KEY_MSG);
            cancelable = bundle.getBoolean(KEY_CANCELABLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog gets its content view, which
        // happens after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set no title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Both the fragment flag and the dialog itself are set, so back presses and touches
        // outside the window leave the dialog open.
        if (!cancelable) {
            setCancelable(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied
        // and the dialog window sizes the view.
        View alertDialogView = inflater.inflate(R.layout.fragment_alert_dialog, null);

        tvContent = (TextView) alertDialogView.findViewById(R.id.content);
        tvContent.setText(contentMsg);

        tvTitle = (TextView) alertDialogView.findViewById(R.id.title);

        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setText(titleText);
            tvTitle.setVisibility(View.VISIBLE);
        }

        View btnOk = null;
        View btnCancel = null;
        // Only the vertical style uses the stacked buttons; TYPE_ONE_BUTTON and TYPE_TWO_BUTTON
        // both use the horizontal row. The container that is not used is hidden.
        if (buttonType == TYPE_TWO_BUTTON_VERTICAL) {
            btnOk = alertDialogView.findViewById(R.id.btnOk_vertical);
            btnCancel = alertDialogView.findViewById(R.id.btnCancel_vertical);
            alertDialogView.findViewById(R.id.buttons).setVisibility(View.GONE);
            alertDialogView.findViewById(R.id.buttons_vertical).setVisibility(View.VISIBLE);
        } else {
            btnOk = alertDialogView.findViewById(R.id.btnOk);
            btnCancel = alertDialogView.findViewById(R.id.btnCancel);
            alertDialogView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
            alertDialogView.findViewById(R.id.buttons_vertical).setVisibility(View.GONE);
        }
        btnOk.setOnClickListener(this);
        if (okButtonText != null) ((TextView) btnOk).setText(okButtonText);
        // With one button, Cancel is hidden and gets no click listener, so only OK can close the
        // dialog by click.
        if (buttonType == TYPE_ONE_BUTTON) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(this);
            btnCancel.setVisibility(View.VISIBLE);
            if (cancelButtonText != null) ((TextView) btnCancel).setText(cancelButtonText);
        }

        return alertDialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_MSG, contentMsg);
        // The title and button texts are not written here; the title comes back from the arguments
        // in onCreate.
        outState.putInt(KEY_BUTTON_TYPE, buttonType);
        outState.putBoolean(KEY_CANCELABLE, cancelable);

    }

    public interface OnButtonClickListener {
        void onOKClick();
        void onCancelClick();
    }

    public void setButtonStyle(@BUTTON_TYPE int buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Kept only as a field, so a recreated fragment has no listener until this is called again.
     */
    public void setOnButtonClickListener(@NonNull OnButtonClickListener listener) {
        this.listener = listener;
    }
}
