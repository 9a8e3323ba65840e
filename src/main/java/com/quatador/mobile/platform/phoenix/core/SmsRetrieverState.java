/*
 * Tracks one run of the SMS Retriever API for an account. start asks Play services to begin
 * listening, attaches start and failure listeners that receive this object, and sets the status to
 * not started listening. SmsReceiver then handles the SMS_RETRIEVED broadcast. A delivered message
 * becomes a code status and, for an active account, is sent to SmsVerificationService. Timeouts
 * and errors become status entries, logged as an analytics error event.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class SmsRetrieverState {
    /**
     * GUID of the account being verified; the receiver looks it up and passes it to
     * SmsVerificationService.
     */
    public String accountGuid;
    /**
     * Must be the instance registered for the broadcast, because the receiver unregisters through
     * this field rather than through itself.
     */
    public SmsReceiver receiver;
    public RetrieverStatus status;
    public ConditionVariable conditionVariable;
    public SmsRetrieverStartListener listener;
    public SmsRetrieverFailureListener failureListener;

    public final class SmsReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(@NonNull Context context, @NonNull Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                BaseBundle extras = intent.getExtras();
                // A broadcast without extras stops listening without changing status or logging an
                // event.
                if (extras == null) {
                    context.unregisterReceiver(receiver);
                    return;
                }
                com.google.android.gms.common.api.Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // A missing status returns without unregistering, so the receiver keeps waiting
                // for another broadcast.
                if (smsRetrieverStatus == null) {
                    return;
                }
                switch (smsRetrieverStatus.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // A success with an empty message is stored as a code with an empty value,
                        // then falls through to the error event with error_code 0, the value of
                        // SUCCESS.
                        if (TextUtils.isEmpty(message)) {
                            status = new RetrieverStatus(RetrieverStatus.KIND_CODE, "");
                        } else {
                            status = new RetrieverStatus(RetrieverStatus.KIND_CODE, message);
                            final IAuthManager authManager = AuthManager.getInstance(context);
                            IAccount account = authManager.getAccount(accountGuid);
                            // The message is forwarded only for an account that exists and is
                            // active; the success event and unregistering happen either way.
                            if (account != null && account.isActive()) {
                                SmsVerificationService.startActionVerifyCode(context, accountGuid, message, ((PhoenixAccount) account).account.type);
                            }
                            AnalyticsLogger.logEvent("phnx_sms_retriever_received_sms", null);
                            //No error encountered, skip the error event
                            context.unregisterReceiver(receiver);
                            return;
                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        status = new RetrieverStatus(RetrieverStatus.KIND_STATUS, "timed out"); //This means timeout
                        break;
                    case CommonStatusCodes.DEVELOPER_ERROR:
                        status = new RetrieverStatus(RetrieverStatus.KIND_STATUS, "incorrect number of certificates");
                        break;
                    case CommonStatusCodes.ERROR:
                        status = new RetrieverStatus(RetrieverStatus.KIND_STATUS, "app collision");
                        break;
                    default:
                        status = new RetrieverStatus(RetrieverStatus.KIND_STATUS, Integer.toString(smsRetrieverStatus.getStatusCode()));
                }
                // Each path reaching here logs the stored status message and the raw status code,
                // then stops listening.
                Map<String, Object> params = new HashMap<>();
                params.put("p_e_msg", status.message);
                params.put("error_code", smsRetrieverStatus.getStatusCode());
                AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_received_error", params);
                context.unregisterReceiver(receiver);
            }
        }
    }

    public static final class RetrieverStatus {
        static final String KIND_CODE = "code";
        private static final String KIND_STATUS = "status";

        public final String kind;                   // either KIND_CODE or KIND_STATUS
        public final String message;                //    if KIND_CODE, this is the verification code value
                                                    //    if KIND_STATUS, this is the error type

        public RetrieverStatus(String kind, String message) {
            this.kind = kind;
            this.message = message;
        }
    }

    public final void start(@NonNull Context context) {
        SmsRetrieverClient client = SmsRetriever.getClient(context);
        listener = new SmsRetrieverStartListener(this, context);
        failureListener = new SmsRetrieverFailureListener(this);
        Task<Void> startTask = client.startSmsRetriever();
        startTask.addOnSuccessListener(listener);
        startTask.addOnFailureListener(failureListener);
        // Set after the listeners are attached; the receiver replaces it once a broadcast arrives.
        status = new RetrieverStatus(RetrieverStatus.KIND_STATUS, "not started listening");
    }
}
