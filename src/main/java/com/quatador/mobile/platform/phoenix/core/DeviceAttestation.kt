/*
 * Entry point for the SafetyNet attestation. It checks a debug-only precondition and network
 * availability, then starts AttestDeviceTask with a Base64 device ID cached in this singleton.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.util.Base64
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.platform.phoenix.attestation.R
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

@Deprecated(message = "Deprecated due to migration to Play Integrity")
object DeviceAttestation {

    @OpenForTesting
    lateinit var deviceID: String
    @JvmStatic
    fun getDeviceIdInBase64(context: Context) : String {
        // The first call generates the ID from the application context. Later calls reuse the
        // cached value.
        if(!::deviceID.isInitialized){
            val deviceId = DeviceIdGenerator().generateDeviceId(context.applicationContext)
            // NO_WRAP produces one line with no trailing newline.
            deviceID = Base64.encodeToString(deviceId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }
        return deviceID;
    }

    @Deprecated(message = "Deprecated due to migration to Play Integrity")
    @JvmStatic
    fun invoke(context: Context, deviceAttestationResponse: DeviceAttestationResponse?) {
        // The API-key check runs only in debuggable builds with the resource flag on.
        if (Util.AppInfo.isDebuggable(context) && context.resources.getBoolean(R.bool.use_phoenix_integration_exception)){
            PhoenixPreconditions.assertAttestationAPIKeyIncluded(context);
        }
        if (!Network.isNetworkAvailable(context)) {
            // With no network, -971 is reported and no task starts.
            deviceAttestationResponse?.onError(-971)
            return
        }
        AttestationAnalytics.getInstance().logEvent("phnx_init_app_attestion_call_with_bucket", null);
        // The context becomes params[0] of doInBackground.
        AttestDeviceTask(deviceAttestationResponse, getDeviceIdInBase64(context)).execute(context)
    }
}
