/*
 * Receives the analytics completion status after cookies are attached for an authenticated web
 * view activity. A status of 0 posts an x runnable built with that activity onto the main looper;
 * any other status only writes a debug log, and nothing else runs.
 */
package com.valsatec.article.ui.view.authwebview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.x;

import com.quatador.mobile.analytics.OathAnalytics;

public final class CookieAttachCallback implements OathAnalytics.CompletionCallback {
    public final AuthenticatedWebViewActivity activity;

    public CookieAttachCallback(AuthenticatedWebViewActivity authenticatedWebViewActivity) {
        this.activity = authenticatedWebViewActivity;
    }

    @Override // com.quatador.mobile.analytics.OathAnalytics.CompletionCallback
    public final void onCompleted(int status) {
        if (status == 0) {
            new Handler(Looper.getMainLooper()).post(new x(this.activity, 8));
        } else {
            Log.d("AuthWebViewActivity", "Failed to attach cookies to webview");
        }
    }
}
