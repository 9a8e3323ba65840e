/*
 * When starting the SMS retriever fails, logs a failure event and stores a status carrying the
 * exception text on the shared state. It then opens the state's condition so a waiting thread can
 * read that status.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.google.android.gms.tasks.OnFailureListener;

public final class SmsRetrieverFailureListener implements OnFailureListener {
    public final SmsRetrieverState state;

    public SmsRetrieverFailureListener(SmsRetrieverState state) {
        this.state = state;
    }

    @Override
    public final void onFailure(Exception e) {
        final SmsRetrieverState state = this.state;
        state.getClass();
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        analytics.getClass();
        AnalyticsLogger.logEventWithParams("phnx_sms_retriever_start_failure", null);
        // The status is set before the condition opens, so a waiter released by open() finds it
        // filled in.
        state.status = new SmsRetrieverState.RetrieverStatus("status", e.toString());
        state.conditionVariable.open();
    }
}
