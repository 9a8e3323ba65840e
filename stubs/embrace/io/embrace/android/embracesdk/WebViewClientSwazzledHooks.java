// Stand-in for the Embrace SDK's WebViewClient hook (bytecode-injected page-load capture); loads are not recorded.
package io.embrace.android.embracesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;

public final class WebViewClientSwazzledHooks {
    private WebViewClientSwazzledHooks() {}

    public static void _preOnPageStarted(WebView view, String url, Bitmap favicon) {}
}
