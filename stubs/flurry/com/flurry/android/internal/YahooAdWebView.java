// Stand-in for the Flurry ads SDK's YahooAdWebView (the WebView an HTML ad creative is shown in).
package com.flurry.android.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class YahooAdWebView extends WebView {
    public YahooAdWebView(Context context) {
        super(context);
    }

    public YahooAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
