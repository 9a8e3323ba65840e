/*
 * Runs on the main handler after a tile HTTP request finishes and uses the response code to choose
 * between showing the tile and dismissing it.
 */
package com.flurry.android.impl.ads.views;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.network.HttpRequest;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

import java.util.Locale;

public final class HttpResponseRunnable extends SafeRunnable {
   public final String url;
   public final HttpRequest request;
   public final TileRequestListener listener;

   public HttpResponseRunnable(TileRequestListener listener, HttpRequest request, String url) {
      this.listener = listener;
      this.request = request;
      this.url = url;
   }

   @Override
   public final void safeRun() {
      int responseCode = this.request.getResponseCode();
      TileRequestListener requestListener = this.listener;
      // Any 2xx code counts as success, so 204 shows the content while 302 or 404 takes the
      // dismiss path.
      if(responseCode >= 200 && responseCode < 300) {
         TileAdWebView.TileLoadHandler handler = requestListener.parent;
         int initGuard = TileAdWebView.classInitGuard;
         String extraData = handler.extraData;
         // This field holds the result object that TileRequestListener passed in, not the
         // listener's own url, and showContent receives it together with the handler's extra data.
         String responseUrl = this.url;
         handler.tileAdWebView.showContent(responseUrl, extraData);
      } else {
         int initGuard = TileAdWebView.classInitGuard;
         Flog.d("TileAdWebView", String.format(Locale.getDefault(), "Unexpected response code %d for url %s", new Object[]{Integer.valueOf(responseCode), requestListener.url}));
         requestListener.parent.tileAdWebView.dismiss();
      }
   }
}
