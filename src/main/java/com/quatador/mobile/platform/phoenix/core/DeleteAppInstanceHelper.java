package com.quatador.mobile.platform.phoenix.core;


public final class DeleteAppInstanceHelper {

    public final DeleteAppInstanceAccountResponseListener listener;

    public DeleteAppInstanceHelper(
                                                        AuthHelper authHelper,
                                                        final DeleteAppInstanceAccountResponseListener listener) {
        this.listener = listener;
    }

    /**
     * The incoming error code is ignored; failures always surface as 5000 with the exception
     * message, or null when no exception is passed (invalid URL, no network, failed call).
     */
    public void handleError(int errorCode, HttpConnectionException e) {
        String error = e != null ? e.getMessage() : null;
        listener.onFailure(5000, error);
    }

    /**
     * Success records the analytics event and tells the listener; the response text is not read.
     */
    public void handleSuccess(String appInstanceGuidResponse) {
        AnalyticsLogger.logEvent("phnx_delete_app_instance_success", null);
        listener.onSuccess();
    }
}
