/*
 * Packs one of six unrelated deferred tasks into a Runnable, picked by taskKind, with target and
 * argument cast to what that case needs. Kinds 0 to 3 forward to a spherical view, set a
 * downloaded bitmap on an ImageView, deliver a task result, or run a function on an activity. Kind
 * 4 reports an SDK initialization failure, and any other value cancels an advertising-id fetch.
 */
package com.google.android.exoplayer2.video.spherical;

import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.verizon.ads.Logger;
import com.verizon.ads.utils.HttpUtils;
import com.verizon.ads.vastcontroller.VASTVideoView;
import com.yahoo.mobile.client.android.livechat.core.task.CoroutineTask;
import com.yahoo.mobile.client.android.newsabu.mysave.MySaveListFragment;

import kotlin.jvm.functions.Function1;

import org.prebid.mobile.LogUtil;
import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.api.exceptions.InitError;
import org.prebid.mobile.rendering.listeners.AdIdFetchListener;
import org.prebid.mobile.rendering.sdk.InitializationNotifier;
import org.prebid.mobile.rendering.sdk.PrebidContextHolder;
import org.prebid.mobile.rendering.utils.helpers.AdIdManager;

public final class SwitchableRunnable implements Runnable {
  public final int taskKind;
  public final Object target;
  public final Object argument;

  public SwitchableRunnable(Object target, Object argument, int taskKind) {
    this.taskKind = taskKind;
    this.target = target;
    this.argument = argument;
  }

  @Override // java.lang.Runnable
  public final void run() {
    Object arg = this.argument;
    Object tgt = this.target;
    switch (this.taskKind) {
      case 0:
        SphericalGLSurfaceView.b((SphericalGLSurfaceView) tgt, (SurfaceTexture) arg);
        break;
      case 1:
        Logger logger = VASTVideoView.R_2;
        ImageView iv = (ImageView) tgt;
        HttpUtils.Response resp = (HttpUtils.Response) arg;
        iv.setImageBitmap(resp.bitmap);
        break;
      case 2:
        CoroutineTask.deliverResult((CoroutineTask) tgt, (Object[]) arg);
        break;
      case 3:
        MySaveListFragment.runOnActivity((Function1) tgt, (FragmentActivity) arg);
        break;
      case 4:
        // Logs the message and, if a listener is set, reports it both as a FAILED status
        // description and as an InitError. It then clears the held context and drops the listener
        // so later initialization starts fresh.
        InitializationNotifier notifier = (InitializationNotifier) tgt;
        String errorMsg = (String) arg;
        LogUtil.error(errorMsg);
        if (notifier.a != null) {
          InitializationStatus status = InitializationStatus.FAILED;
          status.setDescription(errorMsg);
          notifier.a.onInitializationComplete(status);
          notifier.a.onSdkFailedToInit(new InitError(errorMsg));
        }
        PrebidContextHolder.clearContext();
        notifier.a = null;
        InitializationNotifier.c = false;
        break;
      default:
        // Only an unfinished fetch is cancelled, with interruption, and its listener told of
        // failure; a finished task is left untouched.
        AdIdManager.FetchAdIdInfoTask task = (AdIdManager.FetchAdIdInfoTask) tgt;
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
          LogUtil.debug("AdIdManager", "Canceling advertising id fetching");
          task.cancel(true);
          ((AdIdFetchListener) arg).adIdFetchFailure();
        }
        break;
    }
  }
}
