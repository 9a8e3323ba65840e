package com.yahoo.mobile.client.android.newsabu.video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

/**
 * Use to show a dialog that can be translucent or full screen.
 */
public class YFullscreenDialogFragment extends DialogFragment {
    private DialogViewCreatedListener dialogViewCreatedListener;
    private DialogWindowFocusChangedListener dialogWindowFocusChangedListener;
    private ViewGroup contentView;

    public ViewGroup getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless translucent theme lets the dialog cover the screen without window
        // decoration.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  new YFullScreenDialog(getActivity(), getTheme());
        // FLAG_FULLSCREEN is added only when the reported status bar height is 0.
        if (WindowUtils.getStatusBarHeight(getActivity()) == 0) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The fragment applies its own cancelable flag (true) to the dialog when it starts, so
        // back still closes it and FullScreenWebChromeClient leaves full screen on that dismiss.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Non-static so it can reach the enclosing fragment's focus listener.
     */
    public class YFullScreenDialog extends Dialog {
        public YFullScreenDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (dialogWindowFocusChangedListener != null) {
                dialogWindowFocusChangedListener.onDialogWindowFocusChanged(hasFocus);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yahoo_videosdk_view_fullscreen, container);
        // contentView stays null until onCreateView runs, so getContentView returns null before
        // then.
        contentView = (ViewGroup) v.findViewById(R.id.yahoo_videosdk_fullscreen_container);
        if (dialogViewCreatedListener != null) {
            dialogViewCreatedListener.onDialogViewInflated();
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears about the dismissal before the fragment's own dismissal handling
        // runs.
        if (dialogViewCreatedListener != null) {
            dialogViewCreatedListener.onDialogDismissed();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (dialogViewCreatedListener != null) {
            // Fires after onCreateView has returned, so contentView is already set when the
            // listener uses it.
            dialogViewCreatedListener.onDialogViewCreated();
        }
    }

    public void setDialogViewCreatedListener(DialogViewCreatedListener listener) {
        dialogViewCreatedListener = listener;
    }

    public void setDialogWindowFocusChangedListener(DialogWindowFocusChangedListener listener) {
        dialogWindowFocusChangedListener = listener;
    }

    /**
     * Listener interface used to get View created event of the dialog.
     * The order of the callbacks: onDialogViewInflated - onDialogViewCreated - onDialogDismissed
     */
    public interface DialogViewCreatedListener {
        /**
         * View is inflated but not added to view hierarchy yet.
         * You can inflate other stuff in DialogFragment view here.
         */
        void onDialogViewInflated();

        /**
         * View is created and added to view hierarchy.
         */
        void onDialogViewCreated();

        /**
         * Called when the Dialog is dismissed
         */
        void onDialogDismissed();
    }

    /**
     * Listener interface used to get Dialog's windowFocus changed event
     */
    public interface DialogWindowFocusChangedListener {

        /**
         * Called when the Dialog Window Focus is changed.
         */
        void onDialogWindowFocusChanged(boolean hasFocus);
    }
}
