/*
 * Handles a click in an ad's dialog by reporting a user-cancelled event tagged with the name of
 * the event that triggered the action, then dismissing the dialog and restarting the video player,
 * if there is one, from the position stored in the controller's video state.
 */
package com.flurry.android.impl.ads.views;

import android.content.DialogInterface;
import android.util.Log;

import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.enums.AdEventType;

import java.util.HashMap;

public final class CancelClickListener implements DialogInterface.OnClickListener {
      public final int position;
      public final AdUnityView adUnityView;
      public final AdAction adAction;

      public CancelClickListener(AdUnityView adUnityView, AdAction adAction, int position) {
         this.adUnityView = adUnityView;
         this.adAction = adAction;
         this.position = position;
      }

      @Override
      public final void onClick(DialogInterface dialog, int which) {
         HashMap<String, String> params = new HashMap<>();
         params.put("sourceEvent", this.adAction.getTriggeringEvent().fEventType.getName());
         AdEventType eventType = AdEventType.EV_USER_CANCELLED;
         AdUnityView view = this.adUnityView;
         // The last argument is the action's position plus one, so an action at position 0 is
         // reported as 1.
         view.fireEvent(eventType, params, view.getAdController(), this.position + 1);
         if(dialog != null && view.isViewAttachedToActivity()) {
            dialog.dismiss();
            // Clears the shared alertDialog field only when it still refers to this same dialog
            // instance, so any other dialog stored there is left untouched.
            if(dialog == view.alertDialog) {
               view.alertDialog = null;
               Flog.p(Log.DEBUG, view.logTag, "Setting fAlertDialog to null.");
            }
         }

         // resume the video where it was paused
         if(view.videoPlayer != null) {
            int videoPosition = view.getAdController().getVideoState().getVideoPosition();
            view.videoPlayer.playVideo(videoPosition);
         }

      }
}
