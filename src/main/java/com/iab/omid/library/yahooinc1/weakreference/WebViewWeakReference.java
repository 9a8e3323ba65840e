/*
 * A WeakReference typed to WebView, so holding it does not keep the view reachable.
 */
package com.iab.omid.library.yahooinc1.weakreference;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewWeakReference extends WeakReference<WebView>
{
    public WebViewWeakReference(WebView referent) {
        super(referent);
    }

}
