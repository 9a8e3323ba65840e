/*
 * Runs an ad lookup off the main thread with a deadline. onPreExecute posts a timeout runnable on
 * the supplied handler, a subclass does the lookup in tryDoInBackground, and onPostExecute removes
 * the timeout and hands the result to the callback. The timeout runnable, onPostExecute and
 * onCancelled share the callback and timeoutRunnable fields; onPostExecute and onCancelled null
 * the callback, so any later path that checks it skips delivery. The constructor swaps the default
 * HTTP client for the shared SapiOkHttp client when one exists.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs an ad lookup in the background and reports its result, or the timeout result, to a callback.
 */
public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, SapiBreak> {
  public SapiMediaItem mMediaItem;
  public Runnable timeoutRunnable;
  public Handler handler;
  public Callback callback;
  /**
   * Fallback client with a 10 s connect and 30 s read timeout, kept only when the constructor
   * finds no shared client.
   */
  public OkHttpClient client = new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .build();
  /**
   * Multiplies the configured ad timeout; with an ad timeout of 2000 and the default factor 1, the
   * timeout fires after 2000 ms.
   */
  public int timeoutFactor = 1;

  public interface Callback {
    void onAdInfoReceived(SapiMediaItem mediaItem, SapiBreak sapiBreak);
  }

  public AdInfoAsyncTask(@NonNull SapiMediaItem mediaItem,
                         @NonNull Handler handler,
                         @NonNull Callback callback) {
    super();
    mMediaItem = mediaItem;
    this.handler = handler;
    this.callback = callback;
      if (SapiOkHttp.getInstance() != null && SapiOkHttp.getInstance().getClient() != null){
          client = SapiOkHttp.getInstance().getClient();
      }
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    handler.removeCallbacks(timeoutRunnable);
    callback = null;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
    // On timeout, the fallback from handleTimeout is computed, the task is cancelled so its own
    // result is not delivered through onPostExecute, and the fallback goes to the callback.
    timeoutRunnable = new Runnable() {
      @Override
      public void run() {
        SapiBreak sapiBreak = handleTimeout();
        cancel(true);

        if (callback != null) {
          callback.onAdInfoReceived(mMediaItem, sapiBreak);
        }
      }
    };
    handler.postDelayed(timeoutRunnable,
        SapiMediaItemProviderConfig.getInstance().getAdTimeOut() * this.timeoutFactor);
  }

  @Override
  public SapiBreak doInBackground(Object... args) {
    try {
      return tryDoInBackground(args);
    } catch (Exception e) {
      // If tryDoInBackground throws, onPostExecute is never called, so run the
      // timeout path now instead of leaving it posted for later.
      handler.removeCallbacks(timeoutRunnable);
      timeoutRunnable.run();
      throw e;
    }
  }

  public abstract SapiBreak tryDoInBackground(Object... args);

  @Override
  public void onPostExecute(SapiBreak sapiBreak) {
    super.onPostExecute(sapiBreak);
    // Removing the pending timeout here stops it from delivering a second result after this one.
    handler.removeCallbacks(timeoutRunnable);
    if (callback != null) {
      callback.onAdInfoReceived(mMediaItem, sapiBreak);
    }
    callback = null;
  }

  /**
   * Default timeout result is null, meaning no ad break; subclasses may override this.
   */
  public SapiBreak handleTimeout() {
    return null;
  }
}
