/*
 * Runs one SafetyNet attestation off the main thread. It fetches a nonce from the server, asks
 * SafetyNet to attest with that nonce, posts the resulting JWS back to the server, and saves when
 * the next attestation is due. doInBackground blocks on a ConditionVariable until a listener opens
 * it. The listeners run on the AsyncTask thread pool, so the success listener can make its
 * blocking network call. Results go to deviceAttestationResponse: onComplete after the token is
 * accepted, or onError with a negative code. errorCode is shared state written by the listeners
 * and the catch.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.AsyncTask
import android.os.ConditionVariable
import androidx.annotation.VisibleForTesting
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.safetynet.SafetyNetClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.quatador.mobile.network.core.Network
import com.quatador.mobile.network.core.NetworkException
import com.quatador.mobile.platform.phoenix.attestation.R
import org.json.JSONException
import org.json.JSONObject

@Deprecated(message = "Deprecated due to migration to Play Integrity")
@OpenForTesting
@Suppress("DEPRECATION")
internal open class AttestDeviceTask(val deviceAttestationResponse: DeviceAttestationResponse?,
                                val deviceID: String) : AsyncTask<Any, Void, Void>() {
    /**
     * -1 until an error path sets it. It may be written from listener threads.
     */
    private var errorCode = -1

    companion object{
        const val TOO_MANY_REQUESTS_ERROR = 429
    }

    /**
     * Reached through the catch in doInBackground and the success listener, both on background threads.
     */
    fun handleAttestationError(e:NetworkException) {

        // Maps the HTTP status of the failed request to an attestation error code
        errorCode = when (e.responseCode) {
            // For example, a 403 response gives -973 to onError, and an unlisted status such as
            // 500 gives -970.
            403 -> -973
            400 -> -974
            TOO_MANY_REQUESTS_ERROR -> -972
            else -> -970
        }
        AttestationAnalytics.getInstance().logErrorEvent("phnx_safetynet_attest_failure",e.localizedMessage)
        deviceAttestationResponse?.onError(errorCode);
    }
    @VisibleForTesting
    open fun createFailureListener(deviceAttestCompleteCondition: ConditionVariable): OnFailureListener {
        return object: OnFailureListener{
            override fun onFailure(e: Exception) {
                // The condition opens before logging and the callback, so doInBackground can
                // return while this listener is still reporting.
                errorCode = PhoenixErrorCode.ERR_ATTEST_SAFETYNET;
                deviceAttestCompleteCondition.open()

                AttestationAnalytics.getInstance().logErrorEvent(AnalyticsLogger.Event.PHNX_SAFETYNET_FAILURE,e.localizedMessage)
                deviceAttestationResponse?.onError(errorCode)
            }
        }
    }

    @VisibleForTesting
    open fun createSuccessListener(context: Context, deviceAttestCompleteCondition: ConditionVariable): OnSuccessListener<SafetyNetApi.AttestationResponse?> {
        return object : OnSuccessListener<SafetyNetApi.AttestationResponse?> {
            override fun onSuccess(response: SafetyNetApi.AttestationResponse?) {

                val result = try {
                    // The response is asserted non-null before its JWS is sent.
                    sendAttestationForResponse(context, response!!)
                } catch (e: NetworkException) {
                    // Opening the condition here and returning skips the step that saves the next
                    // attestation time.
                    deviceAttestCompleteCondition.open()
                    handleAttestationError(e)
                    return
                }
                // For example, a server value of 7 gives now + 7 × DAY_IN_MILLIS. A parse failure
                // gives -1, which stores a time one day in the past.
                val nextAttestationTime = parseSendTokenResponseFromJson(result)
                val nextAttestationTimeInMills= System.currentTimeMillis() + (nextAttestationTime * PhoenixConstants.DAY_IN_MILLIS).toLong()
                PhoenixServiceFactory.getInstance().putLong( getNextAttestationTimeKey(), nextAttestationTimeInMills)
                // The condition opens only after the time is saved, then onComplete follows.
                deviceAttestCompleteCondition.open()
                deviceAttestationResponse?.onComplete()
            }
        }
    }

    @VisibleForTesting
    open fun getNonceFromJson(jsonResult: String): String {
        return parseNonceFromJson(jsonResult)
    }

    open fun getSafetyNetClient(context: Context): SafetyNetClient {
        return SafetyNet.getClient(context)
    }

    @VisibleForTesting
    open fun parseSendTokenResponseFromJson(result: String?): Int {
        try {
            // optInt returns 0 when the key is absent or not numeric, which makes the next
            // attestation due immediately. Malformed text throws JSONException and returns -1.
            return JSONObject(result).optInt("nextAttestationTime")
        } catch(e: JSONException) {
            AttestationAnalytics.getInstance().logErrorEvent("phnx_safetynet_attest_failure", "JSON Parsing exception")
            return -1;
        }
    }

    open fun sendAttestationForResponse(context: Context, attestationResponse: SafetyNetApi.AttestationResponse): String {
        val jwsResult = attestationResponse.jwsResult
        val uriBuilder = buildSendAttestationUri(context)
        val sendTokenRequest = buildSendAttestationRequestBody(context, jwsResult, deviceID, false)
        val headers = Util.getHeaders(context, null)
        // The JSON content type is added on top of the common headers from Util.
        headers["Content-Type"] = "application/json"
        val network = Network.getInstance(context)
        return network.executeJsonPostSync(context, uriBuilder, headers, sendTokenRequest.toString())
    }

    override fun doInBackground(vararg params: Any): Void? {
        // The Context must be the first argument; DeviceAttestation.invoke passes it this way.
        val context = params[0] as Context
        try {
            val uriBuilder = buildGetAttestationNonceUri(context, deviceID)
            val network = Network.getInstance(context)
            val nonceResponseResult = network.executeGetSync(context, uriBuilder, null)
            val nonce = getNonceFromJson(nonceResponseResult)
            // An empty nonce reports -970 without calling SafetyNet.
            if (nonce.isEmpty()) {
                deviceAttestationResponse?.onError(-970)
                return null
            }
            val deviceAttestCompleteCondition = ConditionVariable();
            val safetyNetClient = getSafetyNetClient(context)
            val task : Task<SafetyNetApi.AttestationResponse> = safetyNetClient.attest(nonce.toByteArray(), context.getString(R.string.ATTEST_API_KEY))
            // Both listeners use THREAD_POOL_EXECUTOR instead of the main thread, so they can run
            // while this thread waits below.
            task.addOnSuccessListener(THREAD_POOL_EXECUTOR, createSuccessListener(context, deviceAttestCompleteCondition)).addOnFailureListener(THREAD_POOL_EXECUTOR,createFailureListener(deviceAttestCompleteCondition));
            // Waits with no timeout until one listener opens the condition.
            deviceAttestCompleteCondition.block()
        } catch (e: NetworkException) {
            // Catches network failures from the nonce fetch and maps them through the same
            // status-to-code table.
            handleAttestationError(e)
        }
        return null
    }
}
