/*
 * When the dialog is dismissed, asks the ad's MRAID script to close by running JavaScript in the
 * AdUnityView's web view, and skips this if there is no web view.
 */
package com.flurry.android.impl.ads.views;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebView;

import com.flurry.android.impl.ads.core.log.Flog;

public final class MraidDismissListener implements DialogInterface.OnDismissListener {
   public final AdUnityView adUnityView;

   public MraidDismissListener(AdUnityView adUnityView) {
      this.adUnityView = adUnityView;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      AdUnityView view = this.adUnityView;
      Flog.p(Log.DEBUG, view.logTag, "extendedWebViewDialog.onDismiss()");
      WebView webView = view.webView;
      if(webView != null) {
         // The window.mraid check keeps the script from failing on pages that have no MRAID
         // object.
         webView.loadUrl("javascript:if(window.mraid){window.mraid.close();};");
      }

   }
}
