/*
 * Reports how long Google Mobile Ads SDK initialization took. The constructor captures a start
 * time; when the SDK signals completion, the elapsed milliseconds are logged and sent as a
 * GAM_SDK_INIT_SUCCESSFUL telemetry event.
 */
package com.quatador.mobile.ads.midemex.adsServiceAdapter.gam.utils;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class GAMInitCompletionListener implements OnInitializationCompleteListener {

    public final long startTime;

    public GAMInitCompletionListener(final long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        long currentTime = System.currentTimeMillis();
        // startTime must come from System.currentTimeMillis for this to be milliseconds; a start
        // at 1000 and completion at 1350 sends a time of "350 ms". The InitializationStatus is not
        // inspected.
        long timeTaken = currentTime - startTime;
        Log.d(GAMUtils.logTag, "GAM SDK initialized successfully in "+timeTaken);
        HashMap<String,String> dataMap = MapsKt.hashMapOf(TuplesKt.to("time", timeTaken + " ms"));
        GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_SDK_INIT_SUCCESSFUL, dataMap);
    }
}
