/*
 * Click listener shared by six unrelated targets, picked by kind. Kind 0 starts app-lock
 * authentication on an AppLockActivity, and 1 finishes a SecurityActivity. Kinds 2 to 4 hand the
 * click to handlers on LiveActivity, AbuSimpleWebViewActivity and MboxEntryView, and any other
 * value calls a() on a VideoCreativeView. A target whose type does not match its kind makes
 * onClick throw ClassCastException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.yahoo.mobile.client.android.abu.tv.live.LiveActivity;
import com.yahoo.mobile.client.android.abuwebbrowser.AbuSimpleWebViewActivity;
import com.yahoo.mobile.client.android.newsabu.notification.mbox.MboxEntryView;

import org.prebid.mobile.rendering.video.VideoCreativeView;

public final class AppLockButtonListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * The target is typed as KeyEvent.Callback because both Activity and View implement it, so one
     * field can hold every kind of target.
     */
    public AppLockButtonListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                int i = AppLockActivity.STATE_NONE;
                AppLockActivity appLockActivity = (AppLockActivity) this.target;
                appLockActivity.getClass();
                // The biometric prompt runs from Android Q (API 29) on. Older builds get the
                // device-credential prompt with request code 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppLockHelper appLockHelper = appLockActivity.appLockHelper;
                    // The callback holds the activity, so the prompt's outcome is handled there.
                    AppLockAuthCallback appLockAuthCallback = new AppLockAuthCallback(appLockActivity);
                    appLockHelper.getClass();
                    AppLockHelper.showBiometricCredentialPrompt(appLockActivity, appLockAuthCallback);
                    return;
                }
                appLockActivity.appLockHelper.getClass();
                AppLockHelper.showDeviceCredentialPrompt(appLockActivity, 100);
                return;
            case 1:
                int i2 = SecurityActivity.DEFAULT_INDEX;
                ((SecurityActivity) this.target).finish();
                return;
            case 2:
                LiveActivity.onVideoShareButtonClick((LiveActivity) this.target, view);
                return;
            case 3:
                AbuSimpleWebViewActivity.onShareButtonClick((AbuSimpleWebViewActivity) this.target, view);
                return;
            case 4:
                MboxEntryView.dispatchClick((MboxEntryView) this.target, view);
                return;
            default:
                int i3 = VideoCreativeView.j;
                ((VideoCreativeView) this.target).a();
                return;
        }
    }
}
