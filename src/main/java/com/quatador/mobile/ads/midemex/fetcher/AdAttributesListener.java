/*
 * Captures one Taboola load request (fetcher, slot id, position, options) and resumes it when
 * AdRequestUtils reports that the ad attributes are finished. It does this by passing those same
 * values to SMAdFetcher.loadTaboolaAd.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import com.quatador.mobile.ads.midemex.utils.AdRequestUtils;

/**
 * Callback that resumes the ad load once the ad attributes are available
 */
public final class AdAttributesListener implements AdRequestUtils.AdRequestUtilsCallback {

  public final String slotId;

  public final int position;

  public final SMAdFetcher fetcher;

  public final SMAdFetcherOptions options;

  public AdAttributesListener(SMAdFetcher fetcher, String slotId, int position, SMAdFetcherOptions options) {
    this.fetcher = fetcher;
    this.slotId = slotId;
    this.position = position;
    this.options = options;
  }

  @Override
  public final void onGetAdAttributesFinished() {
    fetcher.loadTaboolaAd(slotId, position, options);
  }
}
