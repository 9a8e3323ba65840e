/*
 * Runs one of several deferred actions, chosen by kind, on objects held in the untyped target,
 * first and second fields. run() casts these fields to the types that kind expects, so a
 * mismatched pairing fails with ClassCastException only when it runs. Kind 0 starts a GAM fetch, 1
 * delivers a retrofit2 result to a Callback, 2 reports an unresponsive WebView render process, and
 * any other value forwards a GNSS status.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import android.location.GnssStatus;
import android.webkit.WebView;

import androidx.core.location.GnssStatusCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.webkit.WebViewRenderProcessClient;
import androidx.webkit.internal.WebViewRenderProcessImpl;

import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.GAMAdsLoader;
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils;

import java.io.IOException;
import java.util.concurrent.Executor;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.e_2$b_2$a;

/**
 * Runnable shared by several call sites; {@code kind} selects the action that runs.
 */
public final class DispatchRunnable implements Runnable {

  /**
   * Selects the branch in run(). Any value other than 0, 1 or 2 falls to the GNSS branch, so a new
   * action needs its own case placed before default.
   */
  public final int kind;

  public final Object target;

  public final Object first;

  public final Object second;

  public DispatchRunnable(Object target, int kind, Object first, Object second) {
    this.kind = kind;
    this.target = target;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {

    switch (kind) {

      case 0:
        final SMAdFetcher smAdFetcher = (SMAdFetcher) this.target;
        AdsServiceFetcher adsServiceFetcher;
        GAMAdsLoader gamAdsLoader;
        final String slotId;
        final SMAdFetcherOptions options;
        // The result is discarded; the call only throws NullPointerException early if target is
        // null.
        smAdFetcher.getClass();
        boolean gamInitialized;
        gamInitialized = AdRequestUtils.getGamInitialized();
        slotId = (String) this.first;
        options = (SMAdFetcherOptions) this.second;
        // Without GAM initialized, the fetch is deferred to GamAttributesListener, which builds
        // the loader and fetches once AdRequestUtils reports the attributes. Otherwise the same
        // two steps run right away.
        if (!gamInitialized) {
          AdRequestUtils.initGamAdRequestUtils(
              new GamAttributesListener(smAdFetcher, slotId, options),
              options);
        } else {
          gamAdsLoader = smAdFetcher.createGamAdsLoader(slotId, options);
          adsServiceFetcher = AdsServiceFetcher.INSTANCE;
          adsServiceFetcher.fetchAd(slotId, gamAdsLoader);
        }
        return;

      case 1:
        e_2$b_2$a callbackProxy;
        retrofit2.e_2.b_2 call;
        boolean canceled;
        retrofit2.Callback callback;
        callbackProxy = (e_2$b_2$a) this.target;
        call = callbackProxy.this$0;
        canceled = call.b.isCanceled();
        callback = (Callback) this.first;
        // A canceled call reaches onFailure with an IOException saying Canceled, even when a
        // Response was supplied as second.
        if (canceled) {
          callback.onFailure(call, new IOException("Canceled"));
        } else {
          callback.onResponse(call, (Response) this.second);
        }
        return;

      case 2:
        WebViewRenderProcessClient webViewRenderProcessClient;
        android.webkit.WebView webView;
        androidx.webkit.internal.WebViewRenderProcessImpl webViewRenderProcessImpl;
        webViewRenderProcessClient = (WebViewRenderProcessClient) this.target;
        webView = (WebView) this.first;
        webViewRenderProcessImpl = (WebViewRenderProcessImpl) this.second;
        webViewRenderProcessClient.onRenderProcessUnresponsive(webView, webViewRenderProcessImpl);
        return;

      default:
        androidx.core.location.LocationManagerCompat.l_2 gNSSListener;
        java.util.concurrent.Executor executor;
        android.location.GnssStatus gnssStatus;
        gNSSListener = (LocationManagerCompat.l_2) this.target;
        executor = (Executor) this.first;
        gnssStatus = (GnssStatus) this.second;
        // This is an identity comparison: the status is forwarded only while the listener's b
        // still holds the executor passed as first, and is otherwise dropped silently.
        if (gNSSListener.b == executor)
          gNSSListener.a.onSatelliteStatusChanged(GnssStatusCompat.wrap(gnssStatus));
        return;
    }
  }
}
