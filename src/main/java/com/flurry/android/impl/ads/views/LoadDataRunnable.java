/*
 * Loads an HTML string into the AdUnityView's web view against a base URL as a SafeRunnable, and
 * does nothing if the web view is null by the time it runs.
 */
package com.flurry.android.impl.ads.views;

import android.webkit.WebView;

import com.flurry.android.impl.ads.core.util.SafeRunnable;

public final class LoadDataRunnable extends SafeRunnable {
   public final String baseUrl;
   public final AdUnityView.ViewCallbacks parent;
   public final String html;

   public LoadDataRunnable(AdUnityView.ViewCallbacks parent, String baseUrl, String html) {
      this.parent = parent;
      this.baseUrl = baseUrl;
      this.html = html;
   }

   @Override
   public final void safeRun() {
      WebView webView = this.parent.adUnityView.webView;
      if(webView != null) {
         String url = this.baseUrl;
         String data = this.html;
         // The base URL is passed a second time as the history URL.
         webView.loadDataWithBaseURL(url, data, "text/html", "utf-8", url);
      }

   }
}
