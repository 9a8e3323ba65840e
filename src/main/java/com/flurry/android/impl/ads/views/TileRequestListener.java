/*
 * Receives the result of a tile HTTP request, casts it to a String, and passes the request and
 * result to an HttpResponseRunnable posted on the main handler, where the response code decides
 * what happens.
 */
package com.flurry.android.impl.ads.views;

import com.flurry.android.impl.ads.FlurryAdModuleInternal;
import com.flurry.android.impl.ads.core.network.HttpRequest;

public final class TileRequestListener implements HttpRequest.Listener {
      public final TileAdWebView.TileLoadHandler parent;
      public final String url;

      public TileRequestListener(TileAdWebView.TileLoadHandler parent, String url) {
         this.parent = parent;
         this.url = url;
      }

      @Override
      public final void result(HttpRequest request, Object result) {
         String response = (String)result;
         FlurryAdModuleInternal.getInstance().postOnMainHandler(new HttpResponseRunnable(this, request, response));
      }
}
