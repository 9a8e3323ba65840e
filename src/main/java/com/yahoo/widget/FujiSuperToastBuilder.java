/*
 * Holds a toast's settings in chained setters and, on show(), hands the builder itself to the
 * FujiSuperToast singleton, which can read them back through the getters. getView() inflates the
 * view once and caches it, so setters called after the first getView() no longer change the
 * message, icon or button. Background colours are colour resources picked by toast style and by
 * dark mode.
 */
package com.yahoo.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.animatedview.AnimatedView;

/**
 * Builds a Fuji toast (icon, message and an optional button) and shows it through
 * {@link FujiSuperToast}. The toast style picks the background colour.
 */
public class FujiSuperToastBuilder {
    private final Context context;
    private String message;
    private boolean darkMode;
    private Drawable icon;
    /**
     * -1 means no gravity was set, so the layout's own gravity stays; any other value is applied
     * to the message.
     */
    private int textGravity = -1;
    private int toastStyle = FujiSuperToast.INFO;
    /**
     * Unless changed, the toast uses the info style and FujiSuperToast's medium duration.
     */
    private int durationMs = FujiSuperToast.LENGTH_MEDIUM_MS;
    private String buttonText;
    private View.OnClickListener buttonListener;
    private View view;

    public FujiSuperToastBuilder(Context context) {
        this.context = context;
    }

    public FujiSuperToastBuilder setMessage(String message) { this.message = message; return this; }
    public FujiSuperToastBuilder setIsDarkMode(boolean darkMode) { this.darkMode = darkMode; return this; }
    public FujiSuperToastBuilder setIcon(Drawable icon) { this.icon = icon; return this; }
    public FujiSuperToastBuilder setTextGravity(int gravity) { this.textGravity = gravity; return this; }
    public FujiSuperToastBuilder setToastStyle(@FujiSuperToast.ToastStyle int toastStyle) { this.toastStyle = toastStyle; return this; }
    public FujiSuperToastBuilder setDuration(int durationMs) { this.durationMs = durationMs; return this; }
    public FujiSuperToastBuilder setButtonText(String buttonText) { this.buttonText = buttonText; return this; }
    public FujiSuperToastBuilder setButtonListener(View.OnClickListener listener) { this.buttonListener = listener; return this; }

    public void show() {
        // Passes the builder, not a view; nothing is inflated here.
        FujiSuperToast.getInstance().show(this);
    }

    /** The toast view (inflated once). */
    public View getView() {
        if (view == null) {
            // Inflated without a parent, so this call does not attach the view anywhere.
            view = LayoutInflater.from(context).inflate(R.layout.fuji_super_toast, null);
            TextView messageView = view.findViewById(R.id.fuji_super_toast_message);
            messageView.setText(message);
            messageView.setTextColor(ContextCompat.getColor(context, darkMode ? R.color.fuji_toast_text_dark : R.color.fuji_toast_text));
            if (textGravity != -1) messageView.setGravity(textGravity);
            ImageView iconView = view.findViewById(R.id.fuji_super_toast_icon);
            iconView.setImageDrawable(icon);
            // Unset parts are GONE and take no space; the button shows whenever text was set, even
            // without a listener.
            iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
            Button button = view.findViewById(R.id.fuji_super_toast_button);
            button.setText(buttonText);
            button.setOnClickListener(buttonListener);
            button.setVisibility(buttonText != null ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /** The colour of the toast style (attention/warning red and amber, success green, others blue). */
    public Drawable getBackgroundDrawable() {
        int color;
        // Any style other than attention, success and warning falls to the info colour.
        switch (toastStyle) {
            case FujiSuperToast.ATTENTION: color = R.color.fuji_toast_attention; break;
            case FujiSuperToast.SUCCESS: color = R.color.fuji_toast_success; break;
            case FujiSuperToast.WARNING: color = R.color.fuji_toast_warning; break;
            default: color = R.color.fuji_toast_info; break;
        }
        return new ColorDrawable(ContextCompat.getColor(context, color));
    }

    public Drawable getToastBackground() {
        // Only dark mode picks this colour; the toast style plays no part.
        return new ColorDrawable(ContextCompat.getColor(context, darkMode ? R.color.fuji_toast_background_dark : R.color.fuji_toast_background));
    }

    /** The icon's holder: it takes the style colour. */
    public ViewGroup getIconContainer() {
        // Goes through getView(), so asking for the container inflates the view if that hasn't
        // happened yet.
        return getView().findViewById(R.id.fuji_super_toast_icon_container);
    }

    public int getDurationMs() { return durationMs; }
    /**
     * These answers are fixed: the toast never persists across activities, has no animated icon
     * and gets no extra bottom margin.
     */
    public boolean getShouldPersistAcrossActivities() { return false; }
    public AnimatedView getAnimatedIcon() { return null; }
    /**
     * Auto-dismissal is off only when the duration equals LENGTH_NO_DISMISSAL; any other value,
     * such as the medium default, allows it.
     */
    public boolean getAllowAutoDismiss() { return durationMs != FujiSuperToast.LENGTH_NO_DISMISSAL; }
    public int getExtraBottomMargin() { return 0; }
}
