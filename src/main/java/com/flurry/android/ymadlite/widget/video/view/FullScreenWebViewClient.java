/*
 * Handles page events for the split view's web view: a finished page hides the progress bar and
 * calls the load listener, and each error callback hands the view to
 * FullScreenVideoAdSplitView.handleLoadError, which decides whether it counts. Navigations to
 * Chrome intent URLs are launched outside the web view. With interaction type 2, the first https
 * navigation is kept in pendingUrl, and onLoadResource later compares loaded resources against it
 * to decide when to open the Play Store.
 */
package com.flurry.android.ymadlite.widget.video.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.UriUtils;
import com.flurry.android.impl.ads.util.LaunchUtils;

import io.embrace.android.embracesdk.WebViewClientSwazzledHooks;

public final class FullScreenWebViewClient extends WebViewClient {
    @NonNull
    public final FullScreenVideoAdSplitView splitView;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Written by the first https navigation with interaction type 2 and never cleared here, so
     * later navigations do not replace it.
     */
    public String pendingUrl;

    public FullScreenWebViewClient(@NonNull FullScreenVideoAdSplitView splitView, @NonNull ProgressBar progressBar) {
        this.splitView = splitView;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs for every finished page, so the listener can be called more than once.
        this.progressBar.setVisibility(View.GONE);
        if (splitView.loadListener!=null) splitView.loadListener.onLoaded();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The empty check keeps only the first https URL.
        if (splitView.interactionType== 2) {
            if (TextUtils.isEmpty(pendingUrl) && url.startsWith("https")) {
                pendingUrl = url;
            }
        }
        // Returns true only when a Chrome intent URL was launched; in every other case false lets
        // the web view load the URL itself.
        if (UriUtils.isChromeIntentUrl(url) && LaunchUtils.launchChromeIntent(splitView.getContext(), url)) {
            return true;
        }

        return false;
    }

    /**
     * Platforms from Lollipop on call this overload; it applies the same rules as the string one.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (splitView.interactionType== 2) {
            if (TextUtils.isEmpty(pendingUrl) && url.startsWith("https")) {
                pendingUrl = url;
            }
        }
        if (UriUtils.isChromeIntentUrl(url) && LaunchUtils.launchChromeIntent(splitView.getContext(), url)) {
            return true;
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Opens the Play Store when a loaded resource points at the sign-in dialog for the app of the pending url
        if (splitView.interactionType==2
                && !TextUtils.isEmpty(pendingUrl)) {
            Uri uri = Uri.parse(url);
            // getQueryParameter returns null for a missing parameter, while a non-hierarchical URI
            // gives an empty string, which passes the null check but will not match below.
            String pkg = (uri.isHierarchical())?uri.getQueryParameter("dl"):"";
            String referrer = (uri.isHierarchical())?uri.getQueryParameter("dp"):"";
            Uri pendingUri = Uri.parse(pendingUrl);
            String id = (pendingUri.isHierarchical())?pendingUri.getQueryParameter("id"):"";
            if (pkg!=null && referrer!=null && id!=null) {
                String target  = "/store/apps/details/dialog/purchase_signin?id=" + id;
                // For example, with pendingUrl P whose id is com.example.app, a resource whose dl
                // equals P and whose dp contains
                // "/store/apps/details/dialog/purchase_signin?id=com.example.app" triggers the
                // launch, which is passed the dl value.
                if (pendingUrl.trim().equals(pkg) && referrer.contains(target)) {
                    if (LaunchUtils.launchGooglePlayStore(splitView.getContext(), pkg)) {
                        Flog.d("FullScreenVideoAdSplitView","Launching play store for url "+pendingUrl);
                    } else {
                        Flog.d("FullScreenVideoAdSplitView","Launching play store for url "+pendingUrl + " failed");
                    }
                }
            }
        }
        // The default handling runs whether or not the Play Store was opened.
        super.onLoadResource(view, url);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload runs on API 23 and later, and the one below handles older platforms.
        FullScreenVideoAdSplitView.handleLoadError(splitView, view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        FullScreenVideoAdSplitView.handleLoadError(splitView, view);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        FullScreenVideoAdSplitView.handleLoadError(splitView, view);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load before the split view checks the URL.
        super.onReceivedSslError(view, handler, error);
        FullScreenVideoAdSplitView.handleLoadError(splitView, view);
    }
}
