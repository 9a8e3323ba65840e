/*
 * Reports a render failure by firing a render-failed event on the AdUnityView, with the
 * prerender-download-failed error id in the errorCode parameter and zero as the final argument.
 */
package com.flurry.android.impl.ads.views;

import com.flurry.android.impl.ads.core.util.SafeRunnable;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.enums.AdEventType;

import java.util.HashMap;

public final class RenderFailedRunnable extends SafeRunnable {
   public final AdUnityView.ViewCallbacks parent;

   public RenderFailedRunnable(AdUnityView.ViewCallbacks parent) {
      this.parent = parent;
   }

   @Override
   public final void safeRun() {
      HashMap<String, String> params = new HashMap<>();
      // The parameter map holds only strings, so the numeric id is converted with
      // Integer.toString.
      params.put("errorCode", Integer.toString(AdErrorCode.kPrerenderDownloadFailed.getId()));
      AdUnityView view = this.parent.adUnityView;
      AdEventType eventType = AdEventType.EV_RENDER_FAILED;
      view.fireEvent(eventType, params, view.getAdController(), 0);
   }
}
