/*
 * Handles a click in an ad's dialog by reporting a user-confirmed event tagged with the name of
 * the event that triggered the action, then dismissing the dialog if the view is still attached to
 * its activity.
 */
package com.flurry.android.impl.ads.views;

import android.content.DialogInterface;
import android.util.Log;

import com.flurry.android.impl.ads.AdAction;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.enums.AdEventType;

import java.util.HashMap;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
   public final int position;
   public final AdUnityView adUnityView;
   public final AdAction adAction;

   public ConfirmClickListener(AdUnityView adUnityView, AdAction adAction, int position) {
      this.adUnityView = adUnityView;
      this.adAction = adAction;
      this.position = position;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      HashMap<String, String> params = new HashMap<>();
      params.put("sourceEvent", this.adAction.getTriggeringEvent().fEventType.getName());
      AdEventType eventType = AdEventType.EV_USER_CONFIRMED;
      AdUnityView view = this.adUnityView;
      // The last argument is the action's position plus one, so position 2 fires with 3.
      view.fireEvent(eventType, params, view.getAdController(), this.position + 1);
      if(dialog != null && view.isViewAttachedToActivity()) {
         dialog.dismiss();
         // Clears the shared field only when it still holds this same dialog instance.
         if(dialog == view.alertDialog) {
            view.alertDialog = null;
            Flog.p(Log.DEBUG, view.logTag, "Setting fAlertDialog to null.");
         }
      }

   }
}
