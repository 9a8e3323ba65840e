/*
 * Shows a WebView's full-screen custom view inside one reused DialogFragment and keeps the two in
 * step. onShowCustomView stores the view and callback and adds the fragment, whose created view
 * then receives the stored view. Exit goes either way: onHideCustomView dismisses the dialog, or a
 * dismissed dialog reports back through the stored callback.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class FullScreenWebChromeClient extends WebChromeClient {
    private FragmentActivity activity;
    private YFullscreenDialogFragment dialogFragment;
    private View fullScreen;
    private CustomViewCallback customViewCallback;

    private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returns false for every key, so nothing is consumed here and the dialog's own key
            // handling still runs.
            return false;
        }
    };

    private YFullscreenDialogFragment.DialogViewCreatedListener fullscreenDialogCreatedListener = new YFullscreenDialogFragment.DialogViewCreatedListener() {
        @Override
        public void onDialogDismissed() {
            fullScreen = null;
            if (customViewCallback != null) {
                // The field is cleared before the callback runs, so a re-entrant hide finds null
                // and the callback fires at most once.
                CustomViewCallback callback = customViewCallback;
                customViewCallback = null;
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onDialogViewCreated() {
            dialogFragment.getDialog().setOnKeyListener(dialogOnKeyListener);
            // The view was stored by onShowCustomView before the fragment was added.
            dialogFragment.getContentView().addView(fullScreen, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onDialogViewInflated() {
        }
    };

    public FullScreenWebChromeClient(FragmentActivity activity) {
        this.activity = activity;
        dialogFragment = new YFullscreenDialogFragment();
        dialogFragment.setDialogViewCreatedListener(fullscreenDialogCreatedListener);
    }

    private void showDialogFragment() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // commitAllowingStateLoss lets the add proceed after the activity saved its state, and
            // executePendingTransactions runs it now instead of on a later pass.
            fm.beginTransaction().add(dialogFragment, "fullScreen").commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Cleared before dismissing, so the onDialogDismissed that follows does not call back into
        // the page that asked to hide.
        customViewCallback = null;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // If the fragment is not resumed, the view reference is dropped here rather than left to
        // onDialogDismissed.
        if (!dialogFragment.isResumed()) {
          fullScreen = null;
        }
        dialogFragment.dismissAllowingStateLoss();
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        fullScreen = view;
        customViewCallback = callback;
        showDialogFragment();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
