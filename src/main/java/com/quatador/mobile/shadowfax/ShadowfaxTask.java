/*
 * Packs one of two deferred jobs into a Runnable so that it can run later on whatever executes it:
 * a registration id check-and-refresh, or an action for a native component. The constructor used
 * sets taskType and fills the three untyped data slots, and run() casts those slots back according
 * to taskType. For an action, run() reads the JSON "type". A "pex" type looks up a handler by id
 * and executes it with the optional "args". A "trackers" type schedules the "urls" array, with any
 * macros from the native event, on a worker thread. A "triggerEvent" type forwards "eventId" to
 * the component.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import com.google.android.exoplayer2.analytics.f_2;
import com.verizon.ads.Logger;
import com.verizon.ads.PEXHandler;
import com.verizon.ads.utils.ThreadUtils;
import com.verizon.ads.verizonnativecontroller.VerizonNativeComponent;
import com.verizon.ads.verizonnativecontroller.c_2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShadowfaxTask implements Runnable {

  /**
   * Generic data holders representing:
   *
   * <ul>
   *   <li>task 0, registration id refresh: <br>
   *       <code>
   *   <ul>
   *   <li>data1: checkAndRefreshRegistrationIdTask,
   *   <li>data2: isForceTokenRefresh,
   *   <li>data3: shadowfaxNotificationManager
   *   </ul></code>
   *   <li>task 1, native component action: <br>
   *       <code>
   *   <ul>
   *   <li>data1: VerizonNativeComponent,
   *   <li>data2: JSONObject actionJSON,
   *   <li>data3: Map nativeEvent
   *   </ul></code>
   * </ul>
   */
  public final Object data1, data2, data3;

  public final Context context;

  /**
   * Only the constructors set this, to 0 for a registration refresh or 1 for a component action;
   * run() treats every value other than 0 as an action.
   */
  public final int taskType;

  public ShadowfaxTask(
      Context context,
      CheckAndRefreshRegistrationIdTask checkAndRefreshRegistrationIdTask,
      Boolean isForceTokenRefresh,
      ShadowfaxNotificationManager shadowfaxNotificationManager) {
    taskType = 0;
    this.context = context;
    this.data1 = checkAndRefreshRegistrationIdTask;
    this.data2 = isForceTokenRefresh;
    this.data3 = shadowfaxNotificationManager;
  }

  public ShadowfaxTask(
          VerizonNativeComponent component, JSONObject actionJSON, Context context, Map nativeEvent) {
    taskType = 1;
    this.data1 = component;
    this.data2 = actionJSON;
    this.context = context;
    this.data3 = nativeEvent;
  }

  @Override
  public final void run() {
    switch (taskType) {
      case 0:
        CheckAndRefreshRegistrationIdTask.runCheckAndRefresh(
            context,
            (CheckAndRefreshRegistrationIdTask) data1,
            (Boolean) data2,
            (ShadowfaxNotificationManager) data3);
        break;
      default:
        // Unpacks the slots in the order the action constructor filled them: component, action
        // JSON, native event.
        VerizonNativeComponent component = (VerizonNativeComponent) data1;
        JSONObject actionJSON = (JSONObject) data2;
        Map nativeEvent = (Map) data3;

        Logger logger = VerizonNativeComponent.f;
        // Stays null when no native event is supplied, and is then passed as null to the tracker
        // job.
        Map urlMacros = null;
        // getString and getJSONArray throw JSONException when a key is missing; the outer catch
        // logs that and the action is dropped.
        try {
          String type = actionJSON.getString("type");
          // Type matching ignores case; an unrecognised type matches no branch, so nothing
          // happens.
          if ("pex".equalsIgnoreCase(type)) {
            String id = actionJSON.getString("id");
            PEXHandler handler = component.a(id);
            if (handler != null) {
              // Errors thrown while the handler runs are logged with its id here and never reach
              // the outer catch.
              try {
                f_2 listener = new f_2(component, id);
                handler.execute(
                        context, listener, actionJSON.optJSONObject("args"));
              } catch (Throwable t) {
                logger.e("An error occurred executing pex with id = <" + id + ">", t);
              }
            } else {
              logger.e("No loaded experience exists with id <" + id + ">.");
            }
          } else if ("trackers".equalsIgnoreCase(type)) {
            JSONArray trackers = actionJSON.getJSONArray("urls");
            if (nativeEvent != null) {
              urlMacros = (Map) nativeEvent.get("macros");
            }

            // An empty url array schedules no work.
            if (trackers.length() > 0) {
              c_2 adClickHandler = new c_2(component, 0, trackers, urlMacros);
              ThreadUtils.runOnWorkerThread(adClickHandler);
            }
          } else if ("triggerEvent".equalsIgnoreCase(type)) {
            String eventId = actionJSON.getString("eventId");
            component.onEvent(context, eventId, null);
          }
        } catch (Exception e) {
          logger.e("An exception occurred processing event action json.", e);
        }
        break;
    }
  }
}
