/*
 * Receives the analytics completion status after an ArticleWebView is registered. A nonzero status
 * is reported to the crash manager as a handled exception.
 */
package com.valsatec.article.ui.view.sections;

import android.os.Handler;
import android.os.Looper;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import androidx.constraintlayout.helper.widget.a_2;

public final class WebViewRegisterCallback implements OathAnalytics.CompletionCallback {
    public final ArticleWebView webView;

    public WebViewRegisterCallback(ArticleWebView articleWebView) {
        this.webView = articleWebView;
    }

    @Override // com.quatador.mobile.analytics.OathAnalytics.CompletionCallback
    public final void onCompleted(int status) {
        if (status != 0) {
            YCrashManager.logHandledException(new Exception("Failed to register webview with Analytics"));
        }
        // Posting happens whatever the status, so the a_2 runnable built with the web view runs on
        // the main looper even when registration failed.
        new Handler(Looper.getMainLooper()).post(new a_2(this.webView, 6));
    }
}
