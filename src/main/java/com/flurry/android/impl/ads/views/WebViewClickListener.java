/*
 * Dismisses the TileAdWebView when the view this listener is attached to is clicked, after first
 * passing the click to the Embrace SDK hook.
 */
package com.flurry.android.impl.ads.views;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class WebViewClickListener implements View.OnClickListener {
      public final TileAdWebView tileAdWebView;

      public WebViewClickListener(TileAdWebView tileAdWebView) {
         this.tileAdWebView = tileAdWebView;
      }

      @Override
      public final void onClick(View clickedView) {
         // The hook runs first so Embrace sees the click even though the tile is then dismissed.
         ViewSwazzledHooks.OnClickListener._preOnClick(this, clickedView);
         // value is not used
         int initGuard = TileAdWebView.classInitGuard;
         this.tileAdWebView.dismiss();
      }
}
