/*
 * Turns a click on a view into an ad-will-close event, fired through the AdUnityView with an empty
 * parameter map and zero as the final argument.
 */
package com.flurry.android.impl.ads.views;

import android.view.View;

import com.flurry.android.impl.ads.enums.AdEventType;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.Collections;
import java.util.Map;

public final class CloseClickListener implements View.OnClickListener {
      public final AdUnityView adUnityView;

      public CloseClickListener(AdUnityView adUnityView) {
         this.adUnityView = adUnityView;
      }

      @Override
      public final void onClick(View clickedView) {
         // Lets the Embrace SDK see the click before the ad acts on it.
         ViewSwazzledHooks.OnClickListener._preOnClick(this, clickedView);
         AdEventType eventType = AdEventType.EV_AD_WILL_CLOSE;
         Map<String, String> params = Collections.emptyMap();
         AdUnityView view = this.adUnityView;
         view.fireEvent(eventType, params, view.getAdController(), 0);
      }
}
