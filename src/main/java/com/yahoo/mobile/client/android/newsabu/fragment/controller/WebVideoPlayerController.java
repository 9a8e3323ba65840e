/*
 * Hosts a web page in a WebView added to a given container and drives it as a video player: the
 * constructor builds and loads the view, pause and play map to the WebView's onPause and onResume,
 * and destroy ends it. Navigation inside the page stays in the view only for the player's domain;
 * other links open in MiniBrowserActivity. A destroyed flag shared by the three lifecycle methods
 * turns pause and play into no-ops once destroy has run.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.video.FullScreenWebChromeClient;

import java.util.Locale;

public class WebVideoPlayerController implements IVideoPlayerController {

    private final WebView webView;
    private boolean destroyed = false;

    /**
     * Both overloads return true, so the WebView never loads a link on its own: player-domain URLs
     * are loaded explicitly into the same view, and anything else starts MiniBrowserActivity from
     * the view's context.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isPlayerHost(Uri.parse(url))) {
                view.loadUrl(url);
            } else {
                Context context = view.getContext();
                context.startActivity(MiniBrowserActivity.getIntent(context, url));
            }
            return true;
        }

        // The platform calls this overload from Android N onward; its logic matches the String
        // version.
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (isPlayerHost(request.getUrl())) {
                view.loadUrl(url);
            } else {
                Context context = view.getContext();
                context.startActivity(MiniBrowserActivity.getIntent(context, url));
            }
            return true;
        }
    };

    /**
     * A null URI or a URI without a host yields false. The host is lowercased with Locale.ROOT, so
     * an upper-case host still matches. The leading dot in the suffix check lets only the bare
     * domain or its subdomains pass, not a host that merely ends in the same letters.
     */
    private static boolean isPlayerHost(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("iqiyi.com") || host.endsWith(".iqiyi.com");
    }

    /**
     * Mixed content runs in compatibility mode and JavaScript is on. The full-screen chrome client
     * is attached only when the activity is a FragmentActivity.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebVideoPlayerController(@NonNull String webPageUrl, @NonNull ViewGroup container, @NonNull Activity activity) {
        webView = new WebView(activity);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setScrollContainer(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.loadUrl(webPageUrl);
        if (activity instanceof FragmentActivity) {
            webView.setWebChromeClient(new FullScreenWebChromeClient((FragmentActivity) activity));
        }
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void destroy() {
        webView.destroy();
        destroyed = true;
    }

    @Override
    public void pause() {
        if (destroyed) {
            return;
        }
        webView.onPause();
    }

    @Override
    public void play() {
        if (destroyed) {
            return;
        }
        webView.onResume();
    }
}
