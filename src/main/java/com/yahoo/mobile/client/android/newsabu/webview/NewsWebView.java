package com.yahoo.mobile.client.android.newsabu.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of an article body. Videos embedded in the article are paused when the page leaves
 * the screen and the WebView's media resumes when it comes back.
 */
public class NewsWebView extends WebView {

    private static final String PAUSE_VIDEOS_SCRIPT =
            "(function(){var v=document.getElementsByTagName('video');"
                    + "for(var i=0;i<v.length;i++){v[i].pause();}})();";

    public NewsWebView(Context context) {
        super(context);
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void pauseWebVideo() {
        evaluateJavascript(PAUSE_VIDEOS_SCRIPT, null);
        onPause();
    }

    public void resumeWebVideo() {
        onResume();
    }
}
