package com.quatador.mobile.ads.midemex.fetcher;

import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.TaboolaAdsLoader;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Main-thread half of TaboolaFetchTask: builds the unit's Taboola loader and leaves it in the
 * shared reference (null when the unit has no config).
 */
public final class TaboolaLoaderCallable implements Runnable {

  public final SMAdFetcher fetcher;

  public final AtomicReference<TaboolaAdsLoader> loaderRef;

  public final String slotId;

  public final int position;

  public final SMAdFetcherOptions options;

  public TaboolaLoaderCallable(SMAdFetcher fetcher, AtomicReference<TaboolaAdsLoader> loaderRef,
                               String slotId, int position, SMAdFetcherOptions options) {
    this.fetcher = fetcher;
    this.loaderRef = loaderRef;
    this.slotId = slotId;
    this.position = position;
    this.options = options;
  }

  @Override
  public final void run() {
    loaderRef.set(fetcher.createTaboolaAdsLoader(slotId, position, options));
  }
}
