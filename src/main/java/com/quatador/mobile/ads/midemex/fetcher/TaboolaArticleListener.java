/*
 * Waits for article ad metadata, then starts Taboola load preparation for the captured slot id,
 * position and options through SMAdFetcher.prepareLoadTaboolaAd.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import com.quatador.mobile.ads.midemex.admeta.models.ArticleAdMeta;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;

/**
 * Listener that prepares a Taboola ad load once the article ad metadata is ready
 */
public final class TaboolaArticleListener implements AdsServiceFetcher.TaboolaArticleAdFetchListener {

  public final String slotId;

  public final Integer position;

  public final SMAdFetcher fetcher;

  public final SMAdFetcherOptions options;

  public TaboolaArticleListener(SMAdFetcher fetcher, String slotId, Integer position, SMAdFetcherOptions options) {
    this.fetcher = fetcher;
    this.slotId = slotId;
    this.position = position;
    this.options = options;
  }

  @Override
  public final void onReadyToFetchTaboolaArticleAd(ArticleAdMeta articleAdMeta) {
    final SMAdFetcher smAdFetcher = this.fetcher;
    // getClass only forces a NullPointerException here if fetcher is null.
    smAdFetcher.getClass();
    smAdFetcher.prepareLoadTaboolaAd(slotId, position, options);
  }
}
