/*
 * Receives the outcome of a forced configuration refresh for an SMAdYConfig and acts only on
 * failure. Success and finish are ignored. An error is logged with its code and passed on as
 * onLoadError to the listener held in the config's listenerRef.
 */
package com.quatador.mobile.ads.midemex;

import android.util.Log;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.ConfigManagerForceFetchListener;

import java.lang.ref.Reference;

public final class SMAdYConfigForceFetchListener implements ConfigManagerForceFetchListener {

    public final SMAdYConfig smAdYConfig;

    public SMAdYConfigForceFetchListener(SMAdYConfig smAdYConfig) {
        this.smAdYConfig = smAdYConfig;
    }

    @Override
    public final void onForceFetchSuccess() {
    }

    @Override
    public final void onForceFetchFinished() {
    }

    @Override
    public final void onForceFetchError(ConfigManagerError configManagerError) {
        Log.e("SMAdYConfig", "error in YConfigManager force refresh errorCode: " + configManagerError.getCode());
        try {
            final Reference<SMAdYConfig.ISMAdYConfigListener> listenerRef = smAdYConfig.listenerRef;
            if (null != listenerRef) {
                // A cleared reference or a failing callback throws here, and the catch below only
                // logs it, so no exception leaves onForceFetchError.
                listenerRef.get().onLoadError();
            }
        } catch (Exception e) {
            Log.e("SMAdYConfig", "Failed to get force refresh YConfig listener");
        }
    }
}
