/*
 * Obtains a TaboolaAdsLoader on the main thread, then fetches the ad from the thread running this
 * task. A TaboolaLoaderCallable is wrapped in a FutureTask, posted to the main looper and waited
 * on. The loader is then read from a shared AtomicReference, and failures are reported through
 * notifyAdError.
 */
package com.quatador.mobile.ads.midemex.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quatador.mobile.ads.midemex.adsServiceAdapter.AdsServiceFetcher;
import com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.TaboolaAdsLoader;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class TaboolaFetchTask implements Runnable {

  public final int position;

  public final String slotId;

  public final SMAdFetcher fetcher;

  public final SMAdFetcherOptions options;

  public TaboolaFetchTask(SMAdFetcher fetcher, String slotId, int position, SMAdFetcherOptions options) {
    this.fetcher = fetcher;
    this.slotId = slotId;
    this.position = position;
    this.options = options;
  }

  @Override
  public final void run() {
    java.util.concurrent.FutureTask futureTask;
    android.os.Handler handler;
    java.util.concurrent.atomic.AtomicReference atomicReference;
    com.quatador.mobile.ads.midemex.fetcher.TaboolaLoaderCallable taboolaLoaderCallable;
    com.quatador.mobile.ads.midemex.fetcher.SMAdFetcher sMAdFetcher;
    String slotId;
    int position;
    com.quatador.mobile.ads.midemex.fetcher.SMAdFetcherOptions options;
    com.quatador.mobile.ads.midemex.adsServiceAdapter.taboola.TaboolaAdsLoader adapter;
    sMAdFetcher = this.fetcher;
    sMAdFetcher.getClass();
    atomicReference = new AtomicReference<TaboolaAdsLoader>();
    slotId = this.slotId;
    position = this.position;
    options = this.options;
    // The loader is built on the main thread; this thread waits for it before fetching.
    taboolaLoaderCallable = new TaboolaLoaderCallable(sMAdFetcher, atomicReference, slotId, position, options);
    // The FutureTask result is null, so the loader comes back through atomicReference, whose value
    // get() makes visible once the task finishes.
    futureTask = new FutureTask(taboolaLoaderCallable, null);
    handler = new Handler(Looper.getMainLooper());
    handler.post(futureTask);
    try {
      // Blocks until the main looper runs the task, so run() must not execute on the main thread,
      // where it would wait on itself.
      futureTask.get();
      adapter = (TaboolaAdsLoader) atomicReference.get();
      // A null loader ends the task with no fetch and no error report.
      if (adapter != null) {
        AdsServiceFetcher.INSTANCE.fetchAd(slotId, adapter);
      }
    }
    catch (InterruptedException | ExecutionException e) {
      Log.e("SMAdFetcher", e.toString());
      // Interruption and an exception from the posted task both map to error code 100 for this
      // slot.
      sMAdFetcher.notifyAdError(100, slotId);
    }
  }
}
