/*
 * Posts a MultiTaskRunnable built from the application onto the main looper, so its work runs on
 * the UI thread in a later message-loop turn.
 */
package com.valsatec.article.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.valsatec.article.ui.view.rubix.MultiTaskRunnable;

public class ArticleWebViewPreloader {
    public ArticleWebViewPreloader() {
    }

    public static void preloadWebView(Application application) {
        (new Handler(Looper.getMainLooper())).post(new MultiTaskRunnable(application, 3));
    }
}
