package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Told that the SMS Retriever started listening: records the "listening" status and registers the
 * state's SMS receiver for the retriever broadcast, then releases whoever waits on the state.
 */
public final class SmsRetrieverStartListener implements OnSuccessListener<Void> {
    public final SmsRetrieverState state;
    public final Context context;

    public SmsRetrieverStartListener(SmsRetrieverState state, Context context) {
        this.state = state;
        this.context = context;
    }

    @Override
    public void onSuccess(Void unused) {
        state.status = new SmsRetrieverState.RetrieverStatus("status", "listening");
        AnalyticsLogger.logEventWithParams("phnx_sms_retriever_start_success", null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        SmsRetrieverState.SmsReceiver receiver = state.new SmsReceiver();
        state.receiver = receiver;
        // From API 33 a receiver is registered with an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null,
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
        // Opened only once the status, receiver and registration are in place.
        state.conditionVariable.open();
    }
}
