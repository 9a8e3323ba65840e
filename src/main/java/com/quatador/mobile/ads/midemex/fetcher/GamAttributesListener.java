/*
 * Defers a GAM fetch by keeping a fetcher, slot id and options. When AdRequestUtils reports the ad
 * attributes finished, it builds a GAMAdsLoader through createGamAdsLoader and hands it to
 * AdsServiceFetcher.INSTANCE.fetchAd for that slot.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.GAMAdsLoader;
import com.quatador.mobile.ads.midemex.utils.AdRequestUtils;

/**
 * Callback that starts the GAM ad fetch once the ad attributes are available
 */
public final class GamAttributesListener implements AdRequestUtils.AdRequestUtilsCallback {

  public final String slotId;

  public final SMAdFetcher fetcher;

  public final SMAdFetcherOptions options;

  public GamAttributesListener(SMAdFetcher fetcher, String slotId, SMAdFetcherOptions options) {
    this.fetcher = fetcher;
    this.slotId = slotId;
    this.options = options;
  }

  @Override
  public final void onGetAdAttributesFinished() {
    // These steps match the initialized path of DispatchRunnable kind 0, so both routes fetch the
    // same way.
    GAMAdsLoader gamAdsLoader = this.fetcher.createGamAdsLoader(slotId, options);
    AdsServiceFetcher.INSTANCE.fetchAd(slotId, gamAdsLoader);
  }
}
